package ru.weldalix.objectlist.client.extended;

/**
 * Контроллер таблицы расширенного списка: отвечает за набор колонок таблицы.
 */
public interface ExtendedListTableController
{
    /**
     * AdvListPresenterImpl calls this before its own bind.
     */
    void bind();

    /**
     * Перестраивает колонки таблицы
     */
    void resetColumns();

    /**
     * Called after the presenter has unbound. It must release whatever bind registered.
     */
    void unbind();
}
