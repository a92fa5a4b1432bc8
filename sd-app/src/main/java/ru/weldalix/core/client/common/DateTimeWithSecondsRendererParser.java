package ru.weldalix.core.client.common;

import com.google.gwt.i18n.client.DateTimeFormat;

import javax.inject.Singleton;

/**
 * Парсер даты, по преобразованию из строки в DateWithTimeDto и обратно (формат устанавливаемый пользователем). Дополнительно
 * содержит секунды
 *
 */
@Singleton
public class DateTimeWithSecondsRendererParser extends WithTimeZoneRendererParser
{

    protected DateTimeWithSecondsRendererParser()
    {
        // The same pair of patterns as DateTimeRendererParser, with seconds added.
        super(DateTimeFormat.getFormat("dd.MM.yy HH:mm:ss"), DateTimeFormat.getFormat("dd.MM.yyyy HH:mm:ss"));
    }
}
