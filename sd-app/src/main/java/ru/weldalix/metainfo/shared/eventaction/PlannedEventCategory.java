package ru.weldalix.metainfo.shared.eventaction;

import java.util.Date;

/**
 * Перечисление категорий отложенного действия по событию. Определяет условие, когда событие будет выполнено: во время,
 * до или после срабатывания
 *
 */
public enum PlannedEventCategory
{
    /**
     * Событие, которое будет выполнено заранее относительно времени сработки {@link PlannedEventRule#getAttribute()} на
     * заданный отрезок времени {@link PlannedEventRule#getOffsetTime()}.
     */
    BEFORE_TIME
    {
        @Override
        public Date calculateDate(Date date, long offsetTime)
        {
            // For example, a date of 10:00 and an offset of 3600000 ms gives 09:00. The action
            // fires one hour before the attribute time.
            return new Date(date.getTime() - offsetTime);
        }

        @Override
        public Date calculateLowerLimitExecutionDate(Date date, long offsetTime)
        {
            // This is the inverse of calculateDate. Given the current time, it returns the
            // earliest attribute time whose shifted date has not yet passed.
            return new Date(date.getTime() + offsetTime);
        }
    },

    /**
     * Событие, которое будет выполнено только когда срабатывает в время.
     */
    IN_TIME
    {
        @Override
        public Date calculateDate(Date date, long offsetTime)
        {
            // The offset is ignored, and the same Date instance is returned rather than a copy.
            return date;
        }

        @Override
        public Date calculateLowerLimitExecutionDate(Date date, long offsetTime)
        {
            return date;
        }
    },

    /**
     * Событие, которое будет выполнена с задержкой относительно времени сработки {@link PlannedEventRule#getAttribute()}
     * на заданный отрезок времени {@link PlannedEventRule#getOffsetTime()}.
     */
    AFTER_TIME
    {
        @Override
        public Date calculateDate(Date date, long offsetTime)
        {
            // For example, a date of 10:00 and an offset of 3600000 ms gives 11:00.
            return new Date(date.getTime() + offsetTime);
        }

        @Override
        public Date calculateLowerLimitExecutionDate(Date date, long offsetTime)
        {
            // For example, a current time of 11:00 with a one-hour offset gives 10:00. Attribute
            // times from 10:00 onward have not yet reached their execution date.
            return new Date(date.getTime() - offsetTime);
        }
    };

    /**
     * Вычисляет дату исполнения события в зависимости от категории.
     *
     * @param date
     *            дата, на основе которой вычисляется время исполнения события
     * @param offsetTime
     *            сдвиг во времени
     * @return дата в которую нужно выполнить событие
     */
    public abstract Date calculateDate(final Date date, final long offsetTime);

    /**
     * Функция, возвращающая текущую дату в случае, когда условие категории выполняется "вовремя"
     * (т.е. {@link PlannedEventCategory#IN_TIME}) и вычисляющая дату выполнения события = текущая дата сдвинутая
     * на заданный отрезок с учетом знака (+/-), в случае когда текущая дата "с задержкой" или "заранее"
     * (т.е {@link PlannedEventCategory#AFTER_TIME} и {@link PlannedEventCategory#BEFORE_TIME} соответственно). Для
     * категории {@link PlannedEventCategory#AFTER_TIME} от текущей даты отнимается заданный сдвиг во времени, в то
     * время как для категории {@link PlannedEventCategory#BEFORE_TIME} к текущей дате он прибавляется.
     *
     * @param currentDate
     *            текущая дата
     * @param offsetTime
     *            сдвиг во времени
     * @return дата, с которой может выполниться событие в рамках категории
     */
    public abstract Date calculateLowerLimitExecutionDate(final Date currentDate, final long offsetTime);

}
