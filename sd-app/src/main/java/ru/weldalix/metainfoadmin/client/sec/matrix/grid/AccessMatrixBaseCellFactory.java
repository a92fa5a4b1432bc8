package ru.weldalix.metainfoadmin.client.sec.matrix.grid;

import com.google.gwt.user.client.ui.RowItemImpl;

/**
 * Фабрика ячеек для построения матрицы доступа
 *
 */
public interface AccessMatrixBaseCellFactory
{
    /**
     * Подготавливает содержимое ячейки к добавлению в таблицу
     * 
     * @param parent - строка таблицы, к которой будет относиться данная ячейка
     * @param idx - индекс, под которым ячейка будет добавлена в дерево
     * @param debugId -дебаг ид
     */
    void prepareCell(RowItemImpl parent, int idx, String debugId);

    /**
     * Подготавливает содержимое ячейки для группы к добавлению в таблицу
     * 
     * @param row - строка таблицы, к которой будет относиться данная ячейка
     * @param cell - индекс, под которым ячейка будет добавлена в дерево
     * @param debugId -дебаг ид
     */
    void prepareGroupCell(RowItemImpl row, int cell, String debugId);

    /**
     * Подготавливает содержимое ячейки
     * 
     * @param row - строка таблицы, к которой будет относиться данная ячейка
     * @param cell - индекс, под которым ячейка будет добавлена в дерево
     * @param debugId -дебаг ид
     */
    void prepareStartRowCell(RowItemImpl row, int cell, String debugId);

    /**
     * Форматирует строку
     * 
     * @param row - строка
     */
    void formatRow(RowItemImpl row);
}
