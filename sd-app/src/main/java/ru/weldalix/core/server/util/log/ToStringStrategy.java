package ru.weldalix.core.server.util.log;

/**
 * Implemented by classes generated in LogUtils.createStrategy.
 */
public interface ToStringStrategy
{
    /**
     * Получить строковое представление объекта. Этот метод
     * используется для кэширования фактической логики, которая формирует
     * тип объекта для логгирования.
     * @param o - объект
     * @return строковое представление переданного объекта
     */
    public String toString(Object o);
}
