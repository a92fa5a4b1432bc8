/*
 * String codes for optional list features; a list has a feature when its feature-code list
 * contains the code. The table controller checks SELECTION before adding the selection column and
 * COLUMN_EDITOR before showing the add-column column.
 */
package ru.weldalix.objectlist.client.extended.advlist;

/**
 *    Набор кодов возможностей (фич) интерактивных списков.
 */
public interface FeatureCodes
{

    static final String FILTER = "filter";
    static final String SORT = "sort";
    static final String COLUMN_EDITOR = "columnEditor";
    static final String SETTINGS = "settings";
    static final String MASS_OPERATION = "massOperation";
    static final String MASS_OPERATION_LIGHT = "massOperationLight";
    static final String SELECTION = "selection";
    static final String EXPORT = "export";
    static final String PAGING = "paging";
    static final String SEARCH = "search";
    static final String SEARCH_CONFIG = "searchConfig";
    static final String SELECT_LIST = "selectList";

}
