/*
 * Fixes the order of the search settings table columns as a list of column codes.
 */
package ru.weldalix.metainfoadmin.client.fts;

import ru.weldalix.metainfoadmin.client.fts.SearchConfigColumnFactory.SearchConfigColumnCode;

public class SearchConfigConstants
{
    private static final String[] CODES = {
        SearchConfigColumnCode.TITLE,
        SearchConfigColumnCode.IS_SIMPLE_SEARCHABLE_FOR_LICENSED,
        SearchConfigColumnCode.IS_EXTENDED_SEARCHABLE_FOR_LICENSED,
        SearchConfigColumnCode.IS_SIMPLE_SEARCHABLE_FOR_NOT_LICENSED,
        SearchConfigColumnCode.IS_EXTENDED_SEARCHABLE_FOR_NOT_LICENSED,
        SearchConfigColumnCode.ALIAS,
        SearchConfigColumnCode.BOOST_COLOR,
        SearchConfigColumnCode.BOOST_TEXT,
        SearchConfigColumnCode.ANALYZER,
    };
    
    /**
     * Returns the one static array rather than a copy, so callers must not modify it. Its
     * positions match the col values in SearchConfigHeader.
     */
    public String[] columns()
    {
        return CODES;
    }
}
