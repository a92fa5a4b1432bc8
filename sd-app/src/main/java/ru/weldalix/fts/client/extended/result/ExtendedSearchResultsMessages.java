package ru.weldalix.fts.client.extended.result;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

/**
 * Интерфейс интернационализации для формы поиска.
 *
 */
@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface ExtendedSearchResultsMessages extends Messages
{
    /**
     * Заголовок вкладки при расширенном поиске.
     * 
     * @return Возращает тайтл
     */
    String extendedSearchResults();

    /**
     * Заголовок вкладки при полнотекстовом поиске.
     * 
     * @return Возращает тайтл
     */
    String fullSearchResults(String metaClassTitle, String searchString);

    /**
     * Текст ссылки перехода на исходную страницу из страницы результатов поиска.
     * 
     * @return Возвращает тайтл ссылки.
     */
    String toSearchResults();
}
