package ru.weldalix.fts.client.extended.result;

import com.google.gwt.resources.client.CssResource;

/**
 * Каскадные стили формы поиска.
 *
 */
public interface ExtendedSearchResultsCss extends CssResource
{
    /**
     * Класс главной панели.
     * 
     * @return Возращает название css класса
     */
    String panel();

    /**
     * Класс для ссылки 'назад'.
     * 
     * @return Возращает название css класса
     */
    String returnLink();
}
