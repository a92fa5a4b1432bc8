/*
 * Supplies the current period and the period an object belongs to.
 */
package ru.weldalix.core.server.naming;

/**
 * 
 * Расчет/получение периода
 *
 */
public interface PeriodExtractor<T>
{
    long currentPeriod();

    long extractPeriod(T obj);
}
