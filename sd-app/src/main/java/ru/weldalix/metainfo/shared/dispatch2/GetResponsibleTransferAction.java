/*
 * Request keyed by a single class identifier. Its result arrives as a SimpleResult wrapping a list
 * of ResponsibilityTransferItem rather than as a dedicated response class.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.ResponsibilityTransferItem;

public class GetResponsibleTransferAction implements Action<SimpleResult<ArrayList<ResponsibilityTransferItem>>>
{
    /**
     * Set only by the public constructor; the protected no-argument constructor leaves it null.
     */
    private ClassFqn fqn;

    public GetResponsibleTransferAction(ClassFqn fqn)
    {
        this.fqn = fqn;
    }

    protected GetResponsibleTransferAction()
    {
        // GWT
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }
}
