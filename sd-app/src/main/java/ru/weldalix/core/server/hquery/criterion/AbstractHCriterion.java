package ru.weldalix.core.server.hquery.criterion;

import org.hibernate.Query;
import org.hibernate.Session;

import ru.weldalix.core.server.hquery.HCriterion;

/**
 * Базовый класс критериев с пустыми реализациями по умолчанию.
 */
public abstract class AbstractHCriterion implements HCriterion
{

    /**
     * Criteria that hold no session-bound state inherit this no-op, so callers may call afterQuery
     * on every criterion without checking its type.
     */
    @Override
    public void afterQuery(Session session)
    {
        //nothing
    }

    @Override
    public void setParameters(Query q)
    {
        //nothing
    }
}
