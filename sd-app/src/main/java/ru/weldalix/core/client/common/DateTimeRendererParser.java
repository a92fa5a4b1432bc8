package ru.weldalix.core.client.common;

import com.google.gwt.i18n.client.DateTimeFormat;

import javax.inject.Singleton;

/**
 * Парсер даты, по преобразованию из строки в DateWithTimeDto и обратно (формат устанавливаемый пользователем)
 */
@Singleton
public class DateTimeRendererParser extends WithTimeZoneRendererParser
{

    /**
     * Конструктор парсера дат со временем
     */
    public DateTimeRendererParser()
    {
        // Patterns with minutes: two-digit year first, four-digit year second. Time-zone handling
        // comes from the base class.
        super(DateTimeFormat.getFormat("dd.MM.yy HH:mm"), DateTimeFormat.getFormat("dd.MM.yyyy HH:mm"));
    }
}
