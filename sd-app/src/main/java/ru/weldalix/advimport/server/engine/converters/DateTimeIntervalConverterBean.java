/*
 * Turns a number or a numeric string into a DateTimeInterval of that length in the configured
 * unit. Numbers are truncated to long, strings are trimmed and parsed as decimal longs, and null
 * or blank strings give null. Any other input throws AdvImportException. The factory registers it
 * by default for "dtInterval" attributes.
 */
package ru.weldalix.advimport.server.engine.converters;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.advimport.shared.config.converters.DateTimeIntervalConverter;
import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Конвертер интервала даты-времени (строку в DateTimeInterval)
 */
public class DateTimeIntervalConverterBean extends ConverterBeanBase<DateTimeInterval>
{
    /**
     * Фабрика
     */
    @Component
    public static class Factory
            extends AbstractConverterBeanFactory<DateTimeInterval, DateTimeIntervalConverter>
    {
        public Factory()
        {
            super(DateTimeIntervalConverter.class, "dtInterval");
        }

        @Override
        public Converter<DateTimeInterval> create(AttributeType type)
        {
            return new DateTimeIntervalConverterBean(type);
        }

        @Override
        public Converter<DateTimeInterval> create(ConverterConfig conf)
        {
            return new DateTimeIntervalConverterBean((DateTimeIntervalConverter)conf);
        }
    }

    /**
     * The unit is set only by the config constructor; the attribute-type constructor leaves it
     * null.
     */
    private Constants.DateTimeIntervalAttributeType.Interval interval;

    /**
     * Конструктор
     * @param type тип
     */
    public DateTimeIntervalConverterBean(@SuppressWarnings("unused") AttributeType type)
    {
    }

    /**
     * Конструктор
     * @param conf конфигурация
     */
    public DateTimeIntervalConverterBean(DateTimeIntervalConverter conf)
    {
        // Enum.valueOf needs the exact constant name, so an unknown name throws
        // IllegalArgumentException when the converter is created.
        interval = Enum.valueOf(Constants.DateTimeIntervalAttributeType.Interval.class, conf.getInterval());
    }

    @Override
    public DateTimeInterval convert(Object value, @SuppressWarnings("unused")
    Item item)
    {
        if(null == value)
            return null;
        Long length;
        // Fractions are dropped by longValue, so 2.9 gives a length of 2.
        if(value instanceof Number)
            length = Long.valueOf(((Number)value).longValue());
        else if(value instanceof String)
            if(((String)value).trim()
                    .isEmpty())
                return null;
            else
                try
                {
                    // Only whole decimal numbers are accepted; surrounding spaces are trimmed.
                    length = Long.parseLong(((String)value).trim());
                }
                catch(NumberFormatException e)
                {
                    // The message shows the raw value before trimming; values of other types, such
                    // as Boolean, get the same message.
                    throw new AdvImportException("Can't convert value "+value+" to long");
                }
        else
            throw new AdvImportException("Can't convert value "+value+" to long");
        // length is never null here, because every other path has already returned or thrown.
        return new DateTimeInterval(length.longValue(), interval);
    }
}
