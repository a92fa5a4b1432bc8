package ru.weldalix.core.client.widgets.select.search.hassearch;

import ru.weldalix.core.client.widgets.select.search.SearchFeature;

/**
 * Маркер опции, для добавления "строки поиска по списку" по селекту. 
 * 
 * 
 */
public interface HasSearch extends SearchFeature
{

}
