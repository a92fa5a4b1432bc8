package ru.weldalix.metainfo.shared.dispatch2.eventaction;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Получить количество действий на событие для всех или для заданного класса
 *
 */
public class GetEventActionListCountAction implements Action<SimpleResult<Integer>>
{
    /**
     * Criteria that select which event actions are counted; the reply holds an integer.
     */
    private DtoCriteria criteria;

    public GetEventActionListCountAction(DtoCriteria criteria)
    {
        this.criteria = criteria;
    }

    /**
     * Serialization constructor; the criteria stay null until set.
     */
    protected GetEventActionListCountAction()
    {
    }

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
