package ru.weldalix.metainfoadmin.client.sec;

import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;

/**
 * Обработчик нажатия на отметку в ячейки.
 */
public interface CellActionHandler
{
    /**
     * При нажатии на отметке
     * 
     * @param key - ключ (координаты) ячейки
     */
    void onCellAction(AccessMatrix.Key key);
}
