/*
 * Parses values into Date with a Joda-Time pattern. The pattern comes from the attribute type
 * ("yyyy-MM-dd" for "date", date and time otherwise) or from the config, which may also give a
 * time zone. init compiles the pattern after resolving it through the import context, so it must
 * run before convert. Date values pass through unchanged, empty strings become null, and parse
 * failures are wrapped in AdvImportException.
 */
package ru.weldalix.advimport.server.engine.converters;

import com.google.common.base.Strings;

import java.util.Date;
import java.util.TimeZone;

import javax.inject.Inject;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.advimport.shared.config.converters.DateTimeConverter;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Конвертер даты/времени
 */
public class DateTimeConverterBean extends ConverterBeanBase<Date>
{
    /**
     * Фабрика
     */
    @Component
    public static class Factory extends AbstractConverterBeanFactory<Date, DateTimeConverter>
    {
        public Factory()
        {
            // Chosen by default for "date" and "dateTime" attributes.
            super(DateTimeConverter.class, "date", "dateTime");
        }

        @Override
        public Converter<Date> create(AttributeType type)
        {
            return new DateTimeConverterBean(type);
        }

        @Override
        public Converter<Date> create(ConverterConfig conf)
        {
            return new DateTimeConverterBean((DateTimeConverter)conf);
        }
    }

    /**
     * Сервис для работы локаль-зависимыми сообщенями
     */
    @Inject
    protected MessageFacade messages;

    private String formatStr;

    /**
     * Set only from a config; converters built from an attribute type have no zone.
     */
    private String timeZone;

    private DateTimeFormatter format;

    /**
     * Конструктор
     * @param type тип
     */
    public DateTimeConverterBean(AttributeType type)
    {
        // Any code other than "date" gets the pattern with hours, minutes and seconds.
        formatStr = "date".equals(type.getCode()) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
    }

    /**
     * Конструктор
     * @param conf конфигурация
     */
    public DateTimeConverterBean(DateTimeConverter conf)
    {
        formatStr = conf.getFormat();
        timeZone = conf.getTimeZone();
    }

    @Override
    public Date convert(Object obj, Item item)
    {
        // Null and the empty string give null, but a blank string such as " " is not empty and
        // fails in parsing.
        if(null == obj || obj.toString()
                .isEmpty())
            return null;
        try
        {
            // With a zone, the text is read as a time in that zone. Without one, it is parsed as a
            // local date-time, and toDate applies the JVM default zone.
            if(obj instanceof Date)
                return (Date)obj;
            else if(null != timeZone)
                return format.parseDateTime(obj.toString())
                        .toDate();
            else
                return format.parseLocalDateTime(obj.toString())
                        .toDate();
        }
        catch(Exception e)
        {
            // The message quotes the raw text; the parser's error is kept as the cause.
            throw new AdvImportException("Error date format: '"+obj.toString()+"'", e);
        }
    }

    @Override
    public void init(ImportContext ctx)
    {
        // The pattern may be an expression and is resolved here once for the import context.
        format = DateTimeFormat.forPattern(ctx.evaluate(formatStr));
        if(null != timeZone)
            format = format.withZone(DateTimeZone.forTimeZone(TimeZone.getTimeZone(timeZone)));
    }

    @Override
    public void validate(ValidationContext ctx, @SuppressWarnings("unused")
    ImportContext importCtx)
    {
        // Only checks that the raw pattern is not empty; an invalid pattern fails later, in init.
        ctx.assertFalse(Strings.isNullOrEmpty(formatStr), "advimport.validation.dateTimeConverterFormatError",
                ctx.getClassName());
    }
}
