/*
 * Formats time zone offsets and dates that show their GMT offset, and resolves the current user's
 * time zone from personal settings. When no zone ID is set, the JVM default zone is used. The
 * static helpers need no state; only getCurrentTimeZone uses the injected MetainfoService.
 */
package ru.weldalix.core.server;

import com.google.common.base.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.joda.time.DateTime;
import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.personalsettings.PersonalSettings;
import ru.weldalix.metainfo.server.MetainfoService;

/**
 * Утилиты для часового пояса
 */
@Component
public class TimeZoneUtils
{
    // формат вида (GMT +ЧЧ:ММ)
    public static final String OFFSET_FORMAT = "(GMT %+02d:%02d)";
    /**
     * XXX prints the ISO offset, such as +03:00, and prints Z for a zero offset.
     */
    private static final String DATE_WITH_OFFSET = "dd.MM.yyyy HH:mm '(GMT'XXX')'";

    @Inject
    private MetainfoService metainfoService;

    public static String displayTitle(String timeZoneId, Locale locale)
    {
        return displayTitle(getTimeZoneById(timeZoneId), locale);
    }

    /**
     * Приводит дату к формату с отображением GMT (например 05.02.2024 00:00 (GMT+02:00)). В качестве timeZone
     * рекомендуется использовать пользовательскую для корректного отображения offset
     */
    public static String getFormattedDateTime(TimeZone timeZone, Date date)
    {
        // A new formatter is built per call because SimpleDateFormat keeps mutable state and is
        // not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_WITH_OFFSET);
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(date);
    }

    /**
     * Возвращает отформатированный текущий GMT Offset часового пояса по умолчанию (например (GMT +2:00))
     */
    public static String getFormattedGMTOffset(Date date)
    {
        // The date only builds a Joda DateTime in Joda's default zone. printOffset then takes that
        // zone's offset at the current instant.
        TimeZone timeZone = new DateTime(date).getZone().toTimeZone();
        return printOffset(timeZone, null, OFFSET_FORMAT);
    }

    /**
     * Форматирует текущий GMT Offset часового пояса
     */
    public static String printOffset(TimeZone timeZone, Locale locale, String offsetFormat)
    {
        long offset = timeZone.getOffset(new Date().getTime());
        // Hours keep their sign and minutes are made positive. For example, 19800000 ms gives
        // hours 5 and minutes 330 % 60 = 30, printing "(GMT +5:30)".
        return String.format(offsetFormat, TimeUnit.MILLISECONDS.toHours(offset),
                Math.abs(TimeUnit.MILLISECONDS.toMinutes(offset) % 60));
    }

    private static String displayTitle(TimeZone timeZone, Locale locale)
    {
        // The title is the offset, the zone's display name in the given locale, and the ID in
        // parentheses, for example "(GMT +3:00) <name> (Europe/Moscow)".
        StringBuffer displayTitle = new StringBuffer().append(printOffset(timeZone, locale, OFFSET_FORMAT))
                .append(" ")
                .append(timeZone.getDisplayName(locale))
                .append(" (")
                .append(timeZone.getID())
                .append(")");
        return displayTitle.toString();
    }

    private static TimeZone getTimeZoneById(@Nullable String timeZoneId)
    {
        if(Strings.isNullOrEmpty(timeZoneId))
        {
            return TimeZone.getDefault();
        }

        // TimeZone.getTimeZone returns GMT for an ID it does not recognise.
        return TimeZone.getTimeZone(timeZoneId);
    }

    public TimeZone getCurrentTimeZone()
    {
        // The user UUID is null for principals without one. Missing settings or a missing zone ID
        // fall through to the JVM default zone.
        PersonalSettings personalSettings =
                metainfoService.getPersonalSettings(SpringContext.getInstance().getCurrentUserUuid());

        return getTimeZoneById(personalSettings == null ? null : personalSettings.getTimeZoneId());
    }
}
