package ru.weldalix.core.client.forms;

import com.google.gwt.user.client.ui.Focusable;

/**
 * Интерфейс для элемента который знает значение базового индекса для расчета порядка табулирования.
 * 
 */
public interface HasTabOrder
{
    /**
     * Возвращает текущее значения базового индекса
     * 
     * @return текущее значения базового индекса
     */
    int getBaseTabIndex();

    /**
     * Находит и возвращает первый фокусный элемент
     * 
     * @return первый фокусный элемент
     */
    Focusable getFirstFocusElement();

    /**
     * Возвращает базовый индекс следующего соседа, для продолжения цепочки пересчета.
     * 
     * @return базовый индекс следующего соседа
     */
    int getNextBaseTabIndex();

    /**
     * Сбрасывает значения индексов табулирования на умолчальное значение.
     */
    void resetTabOrder();

    /**
     * Устанавливает базовый индекс.
     * 
     * @param baseTabIndex
     *            - значение базового индекса
     */
    void setBaseTabIndex(int baseTabIndex);

    /**
     * Обновляет значения индексов табулирования для зависимых компонентов.
     */
    void updateTabOrder();
}
