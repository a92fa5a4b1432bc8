/*
 * Base for criteria that embed a sub-criteria. The constructor stores the sub-criteria and then
 * rejects a hierarchical one. Parameter binding is handed to the sub-criteria, so its parameters
 * end up in the same outer query.
 */
package ru.weldalix.core.server.hquery.criterion;

import org.hibernate.Query;

import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.impl.HCriteriaImpl;

/**
 * Базовый класс для критериев с подзапросом
 */
public abstract class AbstractSubCriteriaHCriterion extends AbstractHCriterion
{

    protected final HCriteria subCriteria;
    
    public AbstractSubCriteriaHCriterion(HCriteria subCriteria)
    {
        this.subCriteria = subCriteria;
        verify();
    }

    /**
     * The cast requires the sub-criteria to be an HCriteriaImpl; any other implementation fails
     * here with ClassCastException.
     */
    @Override
    public void setParameters(Query q)
    {
        ((HCriteriaImpl)subCriteria).setParameters(q);
    }

    /**
     * Внутренняя проверка на корректность подкритерии
    */
    protected final void verify()
    {
       if (subCriteria.isHierarchyCriteria()) 
       {
           throw new IllegalStateException("Nested hierarchical criteria is not supported!");
       }
    }
}
