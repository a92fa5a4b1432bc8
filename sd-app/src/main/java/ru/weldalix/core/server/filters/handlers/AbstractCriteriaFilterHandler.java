/*
 * Base for handlers that turn a filter into query criteria. init stores the metaclass and the
 * filter. apply adds every criterion that the subclass's getCriterions returns to the given
 * criteria.
 */
package ru.weldalix.core.server.filters.handlers;

import javax.inject.Inject;

import ru.weldalix.core.server.filters.ICriteriaFilterHandler;
import ru.weldalix.core.server.filters.handlers.restrictions.RestrictionsFactory;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Abstract filter handler which is based on criterias
 * 
 * @param <T>
 */
public abstract class AbstractCriteriaFilterHandler<T extends IObjectFilter>
        implements
            ICriteriaFilterHandler
{
    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.core.server.filters.ICriteriaFilterHandler#apply(ru.weldalix.core.server.hquery.
     * HCriteria)
     */
    @Override
    public final void apply(HCriteria criteria)
    {
        // Because apply is final, it always adds exactly what getCriterions returns, and an empty
        // list adds nothing.
        for (HCriterion c : getCriterions(criteria))
            criteria.add(c);
    }
    
    public T getFilter()
    {
        return filter;
    }
    
    public MetaClass getMetaClass()
    {
        return metaClass;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.core.server.filters.IFilterHandler#init(ru.weldalix.core.shared.filters.
     * IObjectFilter)
     */
    @SuppressWarnings("unchecked")
    @Override
    public void init(MetaClass metaClass, IObjectFilter filter)
    {
        this.metaClass = metaClass;
        // This cast is unchecked and erased, so a filter of the wrong type does not fail here; it
        // fails later, when a subclass reads its fields.
        this.filter = (T)filter;
    }
    
    /**
     * Injected by autowiring in Filters.createHandlers, not by init.
     */
    @Inject
    protected MetainfoService metainfoService;
    
    @Inject
    protected RestrictionsFactory restrictionsFactory;
    
    /**
     * Set only by init; subclasses read it in getCriterions.
     */
    protected T filter;

    protected MetaClass metaClass;
}
