package ru.weldalix.core.client.common;

/**
 * Расширяем интерфейс DataProvider методами для работы с поиском.
 *
 */
public interface IHasSearchDataProvider<T> extends IDataProvider<T>
{

    /**
     * Количество записей, подходящих под поисковой запрос.
     */
    int getSearchResultCount();

    /**
     * @return возвращает текущее значение строки поиска.
     */
    public String getSearchString();

    /**
     * устанавливает фильтрующую строку.
     *
     * @param searchString - фильтрующая строка
     */
    void setSearchString(String searchString);
}
