package ru.weldalix.dynaform.client.toolbar.multi.selectparent;

/**
 * Интерфейс для обновления значения параметра для перемещения
 * 
 */
public interface DestinationPropertyUpdater
{
    /**
     * Refreshes the current location and rebuilds the destination tree for the objects in the
     * context.
     */
    void update();
}
