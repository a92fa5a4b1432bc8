/*
 * Period extractor that reports one fixed period, both as the current period and for every object,
 * so keys never move to another period.
 */
package ru.weldalix.core.server.naming;

/**
 * 
 * Экстракор для однормерной последовательности
 *
 */
public class ConstantPeriodExtractor<T> implements PeriodExtractor<T>
{
    private final long period;

    public ConstantPeriodExtractor(long period)
    {
        this.period = period;
    }

    @Override
    public long currentPeriod()
    {
        return period;
    }

    @Override
    public long extractPeriod(T obj)
    {
        return period;
    }

}
