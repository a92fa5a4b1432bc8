package ru.weldalix.common.shared.utils;

import ru.weldalix.metainfo.shared.Constants.DateTimeIntervalAttributeType.Interval;

/**
 * Временной интервал: длина в единицах измерения интервала.
 */
public interface IDateTimeInterval
{
    /**
     * @return единица измерения интервала
     */
    Interval getInterval();

    /**
     * @return длина интервала в единицах измерения
     */
    long getLength();

    /**
     * @return длина интервала в миллисекундах
     */
    long getMiliseconds();
}
