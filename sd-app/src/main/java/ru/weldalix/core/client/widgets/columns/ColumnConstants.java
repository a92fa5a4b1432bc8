package ru.weldalix.core.client.widgets.columns;

/** 
 *  Общие константы для классов пакета
 */
public interface ColumnConstants
{
    /** Аттрибуты для поиска html элементов таблицы */
    String ACTION_TAG_ATTRIBUTE = "_code";
}
