package ru.weldalix.advimport.server.engine;

import javax.annotation.CheckForNull;

import ru.weldalix.common.shared.utils.IProperties;

/**
 * Запись источника данных импорта: значения колонок и сведения об идентификаторах
 */
public interface Item
{
    /**
     * @return идентификатор записи (значение колонки идентификатора)
     */
    @CheckForNull
    String getId();

    /**
     * @return имя колонки идентификатора
     */
    String getIdColumn();

    /**
     * @return идентификатор родительской записи (значение колонки родителя)
     */
    @CheckForNull
    String getParentId();

    /**
     * @return имя колонки идентификатора родителя
     */
    @CheckForNull
    String getParentIdColumn();

    /**
     * @return значения колонок записи
     */
    IProperties getProperties();

    /**
     * @param statusbar выводить ли строку состояния
     * @return строка состояния обработки ("[обработано/всего] ") или пустая строка
     */
    String getStatusBar(boolean statusbar);

    /**
     * Устанавливает общее количество записей
     */
    void setItemsCount(long itemsCount);

    /**
     * Устанавливает количество обработанных записей
     */
    void setItemsProcessed(long itemsProcessed);

    /**
     * Устанавливает имя колонки идентификатора родителя
     */
    void setParentIdColumn(@CheckForNull String parentIdColumn);
}
