/*
 * Subtype of GetDtObjectListAction that adds no state of its own; the DtoCriteria goes straight to
 * the parent constructor.
 */
package ru.weldalix.core.shared.dispatch;

import ru.weldalix.core.shared.criteria.DtoCriteria;

public class GetFoldersAction extends GetDtObjectListAction
{
    public GetFoldersAction(DtoCriteria dtoCriteria)
    {
        super(dtoCriteria);
    }

    // для GWT
    protected GetFoldersAction()
    {
        super();
    }
}
