package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

/**
 * Коды кнопок для фабрики создания кнопок
 */
public interface ListFilterButtonCode
{
    /**
     * Дефолтный тип
     */
    String DEFAULT = "listFilterDefault";
    /**
     * Отдельный тип кнопок для панели инструментов
     */
    String TOOL_BAR = "listFilterToolBar";
}
