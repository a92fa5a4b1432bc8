package ru.weldalix.core.client.common;

import com.google.gwt.i18n.client.DateTimeFormat;

import java.text.ParseException;
import java.util.Date;

import javax.inject.Singleton;

import ru.weldalix.common.shared.utils.DateWithoutTimeDto;

/**
 * Парсер даты, по преобразованию из строки  в DateWithoutTimeDto и обратно (формат устанавливаемый пользователем)
 */
@Singleton
public class DateRendererParser extends AbstractDateRendererParser
{

    /**
     * Конструктор парсера дат
     */
    public DateRendererParser()
    {
        // The short year pattern comes first and the four-digit pattern second.
        super(DateTimeFormat.getFormat("dd.MM.yy"), DateTimeFormat.getFormat("dd.MM.yyyy"));
    }

    /**
     * @see ru.weldalix.core.client.common.AbstractDateRendererParser#parse(java.lang.CharSequence)
     */
    @Override
    public Date parse(CharSequence text) throws ParseException
    {
        // If the base parser returns null, this returns null and does not wrap it.
        Date value = super.parse(text);
        if(null == value)
        {
            return null;
        }

        // Wraps the result so callers get a DateWithoutTimeDto, which is still a Date.
        return new DateWithoutTimeDto(value);
    }
}
