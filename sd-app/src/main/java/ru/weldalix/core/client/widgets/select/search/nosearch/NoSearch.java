package ru.weldalix.core.client.widgets.select.search.nosearch;

import ru.weldalix.core.client.widgets.select.search.SearchFeature;

/**
 * {@link SearchFeature}, в котором поиск отсутствует
 */
public interface NoSearch extends SearchFeature
{
}
