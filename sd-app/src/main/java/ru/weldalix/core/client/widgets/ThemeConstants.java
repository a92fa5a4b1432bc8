package ru.weldalix.core.client.widgets;

/**
 * Константы темы оформления
 */
public interface ThemeConstants
{
    /**
     * Цвет выбранного статуса на схеме жизненного цикла
     */
    String workflowSelectedStateColor();

    /**
     * Цвет статуса на схеме жизненного цикла
     */
    String workflowStateColor();
}
