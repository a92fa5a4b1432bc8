package ru.weldalix.core.server.timing.calculate.scheme;

import java.util.TreeMap;

/**
 * Узел дерева {@link TimingScheme}, соответсвует одной дате
 */
@Deprecated
public class SchemeNode
{
    /**
     * Отступ, в милисекундах, от начала
     */
    private final long _workTimeOffset;

    /**
     * Множитель перехода: задает пропорцию между рабочим временем и атуальным интервалом в данном узле
     */
    private double _adaptiveMultiplier;

    /**
     * Рабочие периоды для текущей даты
     */
    private TreeMap<Long, Long> _periods;

    /**
     * Рабочее время в дату
     */
    private long _nodeWorkTime;
    

    /**
     * workTime is taken as given and is not recomputed from periods.
     */
    public SchemeNode(long workTimeOffset, double adaptiveMultiplier, TreeMap<Long, Long> periods, long workTime)
    {
        _workTimeOffset = workTimeOffset;
        _adaptiveMultiplier = adaptiveMultiplier;
        _nodeWorkTime = 0;
        _periods = periods;
        _nodeWorkTime = workTime;
    }

    public double getAdaptiveMultiplier()
    {
        return _adaptiveMultiplier;
    }

    public long getNodeWorkTime()
    {
        return _nodeWorkTime;
    }

    public TreeMap<Long, Long> getPeriods()
    {
        return _periods;
    }

    public long getWorkTimeOffset()
    {
        return _workTimeOffset;
    }

    /**
     * Package-private: the multiplier can be changed only from inside this package, after the node
     * is built.
     */
    void updateMultiplyer(double multiplyer)
    {
        _adaptiveMultiplier = multiplyer;
    }
    
}
