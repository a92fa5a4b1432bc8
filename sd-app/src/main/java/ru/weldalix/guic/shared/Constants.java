/*
 * Groups constants for the component into nested interfaces: a simple-list page size, a column
 * target-URL key and filter condition keys.
 */
package ru.weldalix.guic.shared;

/**
 * Константы для компонента Guic
 * 
 */
public interface Constants
{
    interface TableListState
    {
        int SIMPLE_LIST_PAGE_SIZE = 10000;
    }

    interface TableListColumn
    {
        String TARGET_URL = "column#targetUrl";
    }

    interface FilterCondition
    {
        String PRESENTATION_CODE = "presentationCode";
        String ATTRIBUTE_TYPE = "attributeType";
    }
}
