package ru.weldalix.core.client.common;

import com.google.gwt.i18n.client.DateTimeFormat;

import javax.inject.Singleton;

/**
 * Рендерер/парсер для отображения/считывания времени с учетом клиентского и браузерного времени.
 *
 */
@Singleton
public class TimeRendererParser extends WithTimeZoneRendererParser
{
    public TimeRendererParser()
    {
        // Hours and minutes only, 24-hour clock, e.g. "14:05".
        super(DateTimeFormat.getFormat("HH:mm"));
    }
}
