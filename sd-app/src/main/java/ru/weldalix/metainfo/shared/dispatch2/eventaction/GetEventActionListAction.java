package ru.weldalix.metainfo.shared.dispatch2.eventaction;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;

/**
 * Получить список действий на событие для всех или для заданного класса
 *
 */
public class GetEventActionListAction implements Action<GetDtObjectListResponse>
{
    /**
     * Has no constructor taking criteria, so the criteria are null until the setter is called.
     */
    private DtoCriteria criteria;

    /**
     * @return the criteria
     */
    public DtoCriteria getCriteria()
    {
        return criteria;
    }

    /**
     * @param criteria the criteria to set
     */
    public void setCriteria(final DtoCriteria criteria)
    {
        this.criteria = criteria;
    }
}
