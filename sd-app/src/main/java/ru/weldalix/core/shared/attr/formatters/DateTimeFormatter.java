/*
 * Formats a Date for "dateTimeView" in the default date-time form of Formatters. When the
 * context's host object names a time zone whose rendering differs, it appends that zone's time in
 * parentheses. Subclasses change the precision by overriding the formatDateTime and
 * formatLocalDateTime hooks.
 */
package ru.weldalix.core.shared.attr.formatters;

import java.util.Date;

import javax.annotation.CheckForNull;
import javax.inject.Inject;

import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Форматтер для отображения только даты с временем (без секунд)
 */
@FormatterComponent(presentations = "dateTimeView")
public class DateTimeFormatter extends AbstractFormatter<Date>
{
    private static final String FORMAT = "dd.MM.yyyy HH:mm";
    @Inject
    Formatters formatters;

    protected String formatDateTime(Date value)
    {
        return formatters.formatDateTime(value);
    }

    protected String formatLocalDateTime(Date value, String timeZone)
    {
        return formatters.formatDateTime(value, timeZone, FORMAT);
    }

    @Override
    protected String formatNotNull(FormatterContext context, Date value)
    {
        String result = formatDateTime(value);
        String timeZone = getTimeZoneId(context);
        if (timeZone != null)
        {
            String localValue = formatLocalDateTime(value, timeZone);
            // Identical renderings are shown once; otherwise the result reads "<default>
            // (<zone-local>)".
            if (!result.equals(localValue))
                result = result + " (" + localValue + ")";
        }
        return result;
    }

    /*
     * Запрашиваем код таймзоны из хоста. Если его нет, возвращаем null
     */
    @CheckForNull
    protected String getTimeZoneId(FormatterContext context)
    {
        // Only a DtObject host counts, and its "timeZone" property must be a DtObject whose "code"
        // is the zone id string, or a cast fails.
        DtObject hostObj = context.getObject() instanceof DtObject ? (DtObject)context.getObject() : null;
        // Значения только из поля timeZone
        DtObject timezone = hostObj != null ? (DtObject)hostObj.getProperty("timeZone") : null;
        return timezone != null ? (String)timezone.get("code") : null;
    }
}
