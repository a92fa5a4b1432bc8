package ru.weldalix.core.shared;

/**
 * Объект, поддерживающий создание копии
 */
public interface HasClone
{
    /**
     * @return копия объекта
     */
    Object clone();
}
