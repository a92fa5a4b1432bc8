package ru.weldalix.core.server.naming;

/**
 * 
 * <p> Генератор числовых идентификаторов. 
 * 
 */
public interface IIdGenerator
{

    /**
     *  Возвращает текущий период
     */
    long currentPeriod();

    /**
     *  Возвращает следующее значение числового идентификатора
     *  @param object обычно объект,для которого генерируется
     *  идентификатор.
     */
    int getId(Object object);

    /**
     * Рестарт последовательности на номере
     */
    void restart(int number, Object object);
}
