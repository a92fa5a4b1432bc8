package ru.weldalix.core.shared;

/**
 * Объект, имеющий название (интерфейс, доступный в скриптах)
 */
public interface ISTitled
{
    /**
     * @return название объекта
     */
    String getTitle();
}
