package ru.weldalix.fts.client;

import javax.annotation.CheckForNull;

import ru.weldalix.fts.shared.Filters;

/**
 * Интерфейс, определяющий places-ы поиска.
 *
 * @param <R>
 * данные, которые передаются в поисковый presenter
 */
public interface SearchPlace<R>
{
    /**
     * Получить искомый фильтр.
     *
     * @return искомый фильтр (null, если фильтр отсутствует)
     */
    @CheckForNull
    Filters.Filter getSearchFilter();

    /**
     * Получить данные для поискового presenter-а.
     *
     * @return данные для поискового presenter-а
     */
    R getSearchResult();

    /**
     * Получить искомый текст.
     *
     * @return искомый текст
     */
    String getSearchText();
}
