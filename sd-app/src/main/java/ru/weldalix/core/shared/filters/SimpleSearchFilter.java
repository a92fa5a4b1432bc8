/*
 * Quick-search filter that pairs a search string with the metaclass it applies to. It has no
 * setters, so both values are fixed by the constructor.
 */
package ru.weldalix.core.shared.filters;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Фильтр контроллеры объектов по быстрому поиску.
 */
public class SimpleSearchFilter implements IObjectFilter
{
    private String searchString;
    private ClassFqn fqn;
    
    public SimpleSearchFilter(String searchString, ClassFqn fqn)
    {
        this.searchString = searchString;
        this.fqn = fqn;
    }
    
    protected SimpleSearchFilter()
    {
        
    }

    public ClassFqn getFqn()
    {
        return this.fqn;
    }
    
    public String getSearchString()
    {
        return this.searchString;
    }
    
    @Override
    public String toString()
    {
        // Text for display only. A null field prints as "null" here instead of failing.
        return ("search string " + this.searchString + " for metaclass " + this.fqn);
    }
}
