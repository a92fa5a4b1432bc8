package ru.weldalix.core.server;

/**
 * Объект, имеющий название для отображения пользователю.
 */
public interface IDisplayableTitled
{
    /**
     * @return название объекта для отображения
     */
    String getDisplayableTitle();
}
