/*
 * Resolves date-time attribute values from dates, JSON elements and strings, and writes them back
 * as text, JSON or AnyType. doResolve copies a Date, turns JSON into its string form and parses
 * strings against three patterns. unwrap formats text through format() and builds AnyType through
 * normalize(). Subclasses change the output by overriding these two hooks, as the date-only
 * resolver does.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.metainfo.server.spi.store.AnyType;

/**
 * Резолвер дат.
 */
@Component
public class DateTimeResolver extends AbstractResolver<Date>
{
    /**
     * Формат вида 2014.06.26 15:53:00.
     */
    public static final String DATETIME_FORMAT = "yyyy.MM.dd HH:mm:ss";

    /**
     * Формат вида 26.06.2014 15:53:00.
     */
    public static final String INVERTED_DATETIME_FORMAT = "dd.MM.yyyy HH:mm:ss";

    /**
     * Формат вида 2014.06.26 15:53.
     */
    public static final String DATETIME_MINUTES_FORMAT = "yyyy.MM.dd HH:mm";

    /**
     * Формат вида 26.06.2014 15:53.
     */
    public static final String INVERTED_DATETIME_MINUTES_FORMAT = "dd.MM.yyyy HH:mm";

    /**
     * Формат вида 2014.06.26.
     */
    public static final String DATE_FORMAT = "yyyy.MM.dd";

    /**
     * Формат вида 26.06.2014.
     */
    public static final String INVERTED_DATE_FORMAT = "dd.MM.yyyy";

    /**
     * Паттерны парсинга. Для более гибкого распознавания.
     */
    private static final String[] PARSE_PATTERNS = new String[] {DATETIME_FORMAT, DATETIME_MINUTES_FORMAT,
            DATE_FORMAT};

    /**
     * Формат вида 2014.06.26 15:53:00.
     */
    public static final DateTimeFormatter FORMATTER = DateTimeFormat.forPattern(DATETIME_FORMAT);

    private static final Logger logger = LoggerFactory.getLogger(DateTimeResolver.class);

    /**
     * Конструктор.
     */
    public DateTimeResolver()
    {
        super(Date.class);
    }

    @Override
    public Date doResolve(Object rawValue)
    {
        if (Date.class.isInstance(rawValue))
        {
            // A new Date with the same time is returned, so later changes to the caller's Date do
            // not affect the result.
            return new Date(((Date)rawValue).getTime());
        }

        if (JsonElement.class.isInstance(rawValue))
            rawValue = ((JsonElement)rawValue).isJsonNull() ? null : ((JsonElement)rawValue).getAsString();

        if (String.class.isInstance(rawValue))
        {
            try
            {
                // Patterns are tried in the order full date-time, date-time without seconds, then
                // date only. For example, 2014.06.26 15:53 matches the second and 2014.06.26 the
                // third. The day-first formats are not in this list.
                return DateUtils.parseDate((String)rawValue, PARSE_PATTERNS);
            }
            catch (ParseException e)
            {
                // An unparseable string is only logged at debug level and then reaches unknownWrap
                // below.
                logger.debug(e.getMessage(), e);
            }
        }
        if (null == rawValue)
        {

            return null;
        }
        throw unknownWrap(rawValue);
    }

    @Override
    public <X> X unwrap(Date value, Class<X> type, WrapperOptions options)
    {
        if (null == value)
            return null;

        // A Date target returns the same instance, without the copy made in doResolve or the
        // normalize step.
        if (Date.class.equals(type))
            return (X)value;

        if (String.class.equals(type))
            return (X)format(value);

        if (JsonElement.class.equals(type))
            return (X)new JsonPrimitive(format(value));

        // Only the AnyType target goes through normalize.
        if (AnyType.class.equals(type))
            return (X)new AnyType(normalize(value));

        throw unknownUnwrap(value, type, options);
    }

    /**
     * Форматирование даты, переопределяется в наследниках. <br>
     *
     * @param value
     *        дата
     * @return строка формата yyyy.MM.dd HH:mm:ss
     */
    protected String format(Date value)
    {
        return FORMATTER.print(value.getTime());
    }

    /**
     * Hook for subclasses to adjust a date before it is wrapped in AnyType. The base version
     * returns the date unchanged.
     */
    protected Date normalize(Date value)
    {
        return value;
    }
}
