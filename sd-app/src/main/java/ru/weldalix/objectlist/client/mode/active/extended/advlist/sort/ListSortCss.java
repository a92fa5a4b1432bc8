/*
 * Style accessors for the sort panel and its elements. Each @ClassName ties a method to the
 * stylesheet class named in it, so method names such as bSmartListContentMinTitle need not match
 * the CSS names.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort;

import com.google.gwt.resources.client.CssResource;

/**
 * Стили для таблицы сортировки
 */
public interface ListSortCss extends CssResource
{
    @ClassName("sortByLink")
    String bSmartList2ContentLink();

    @ClassName("sortByContainer")
    String bSmartListContentMinContainer();

    @ClassName("sortByElement")
    String bSmartListContentMinElement();

    @ClassName("sortBy")
    String bSmartListContentMinTitle();

    @ClassName("sortBlock")
    String sortBlock();

    @ClassName("sortListTitleCell")
    String sortListTitleCell();

    /**
     * ListSortElementDisplayImpl.setSort applies this class and descSort to the two sort images.
     */
    @ClassName("ascSort")
    String ascSort();

    @ClassName("descSort")
    String descSort();

}
