package ru.weldalix.core.client.common;

import com.google.gwt.i18n.client.DateTimeFormat;

import java.text.ParseException;
import java.util.Date;

import javax.inject.Inject;

/**
 * Базовый класс для рендереров/парсеров учитывающих время пользователя и время приложения.
 *
 */
public class WithTimeZoneRendererParser extends AbstractDateRendererParser
{
    /**
     * Сервис для получения информации о часовых поясах на клиенте
     */
    @Inject
    TimeZoneRegistry timeZoneRegistry;

    /**
     * @param formatter
     *  формат используемый и как парсером и как рендером
     */
    protected WithTimeZoneRendererParser(DateTimeFormat formatter)
    {
        super(formatter);
    }

    protected WithTimeZoneRendererParser(DateTimeFormat parseFormatter, DateTimeFormat renderFormatter)
    {
        super(parseFormatter, renderFormatter);
    }

    @Override
    public Date parse(CharSequence text) throws ParseException
    {
        // Text is read as client time and shifted to browser time, so the stored Date is browser
        // time.
        return timeZoneRegistry.toBrowserTimeZone(super.parse(text));
    }

    @Override
    public String render(Date value)
    {
        // Null renders as an empty string. Non-null values render in the client time zone, the
        // reverse of parse.
        return value == null ? ""
                : renderFormatter.format(value, timeZoneRegistry.getClientTimeZone());
    }
}
