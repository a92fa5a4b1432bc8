package ru.weldalix.core.server.filters;

import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Intfc for all filter {@link IObjectFilter} handlers
 * 
 */
public interface IFilterHandler
{
    /**
     * Initializes filter handler
     * 
     * @param filter
     */
    void init(MetaClass metaClass, IObjectFilter filter);
}
