/*
 * Request asking for the number of objects that match a DtoCriteria, answered by a SimpleResult
 * holding an Integer.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.criteria.DtoCriteria;

/**
 * Действие на получение количества объектов, удовлетворяющих переданным критериям
 */
public class CountObjectsAction implements Action<SimpleResult<Integer>>
{
    private DtoCriteria criteria;

    /**
     * The criteria object is stored as passed, and the getter returns that same instance.
     */
    public CountObjectsAction(DtoCriteria dtoCriteria)
    {
        this.criteria = dtoCriteria;
    }

    protected CountObjectsAction()
    {
        // для GWT
    }

    public DtoCriteria getDtoCriteria()
    {
        return criteria;
    }
}
