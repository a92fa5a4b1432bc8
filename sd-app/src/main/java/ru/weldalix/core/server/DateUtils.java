package ru.weldalix.core.server;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.inject.Inject;

import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

import ru.weldalix.core.shared.personalsettings.PersonalSettings;
import ru.weldalix.metainfo.server.MetainfoService;

/**
 * Утилиты для работы с датами и часовыми поясами
 */
@Component
public class DateUtils
{
    /**
     * Minutes to milliseconds factor; offsets in this class are counted in minutes and multiplied
     * by it before touching epoch time.
     */
    private static final int OFFSET_MILLISECONDS = 60 * 1000;
    @Inject
    private MetainfoService metainfoService;

    @Inject
    private SpringContext springContext;

    /**
     * Преобразует значение даты, полученной от клиента. Если установлена таймзона в пользовательских настройках, то
     * все переданные даты от клиента проходят по ней.<br>
     * Если таймзона не настроена, значения сдвигаются относительно данных, подготовленных на клиенте.
     */
    public Date convertDateToTimeZone(Date dateSource)
    {
        if (dateSource == null)
        {
            return null;
        }
        // Personal settings win over the request offset, so a user with a stored zone gets the
        // same conversion from any browser.
        PersonalSettings personalSettings = metainfoService.getPersonalSettings(springContext.getCurrentUserUuid());
        if (personalSettings != null && personalSettings.getTimeZoneId() != null)
        {
            return convertWithPersonalSettings(dateSource, personalSettings);
        }

        return convertWithClientTimeZoneOffset(dateSource);
    }

    /**
     * Возвращает {@link TimeZone} клиента, полученный из атрибутов запроса. Если в запросе это
     * значение отсутствует, то возвращается default TimeZone. Рекомендуется использовать {@link #convertDateToTimeZone}
     */
    public TimeZone getClientTimeZone()
    {
        PersonalSettings settings = metainfoService.getPersonalSettings(springContext.getCurrentUserUuid());
        //TimeZone может быть в пользовательских настройках или получена из атрибутов запроса с клиента.
        if (settings != null && settings.getTimeZoneId() != null)
        {
            return TimeZone.getTimeZone(settings.getTimeZoneId());
        }
        else
        {
            Object clientTZOffset = null;
            if (RequestContextHolder.getRequestAttributes() != null)
            {
                clientTZOffset = RequestContextHolder.getRequestAttributes().getAttribute("timeZoneOffset", 
                    RequestAttributes.SCOPE_REQUEST);
            }
            if (clientTZOffset == null)
            {
                return TimeZone.getDefault();
            }
            // The client offset is in minutes with the sign of JavaScript getTimezoneOffset, so it
            // is negated: 180 gives 180*60000*-1 = -10800000 ms. The first matching ID is taken,
            // so DST rules of that zone may differ from the client's.
            String[] ids = TimeZone.getAvailableIDs(-(Integer) clientTZOffset * OFFSET_MILLISECONDS);
            return TimeZone.getTimeZone(ids[0]);
        }
    }

    /**
     * Актуализирует дату к часовому поясу текущего клиента.
     * 
     * Функция предназначена для преобразования даты, приходящую с клиента в поток сервера. Алгоритм следующий:
     * <ul>
     * <li>Интерпретируем дату как дату, выставленную для часового пояса клиента</li>
     * <li>Преобразуем полученную дату в дату, выставленную для часового пояса сервера</li>
     * </ul>
     * 
     * Т.е. это «переборка» даты с одного часового пояса на другой
     */
    private Date convertWithClientTimeZoneOffset(Date dateSource)
    {
        Integer timeZoneOffset = getClientTimeZoneOffset();
        int timeDifference = 0;
        if (timeZoneOffset != null)
        {
            Calendar cal = Calendar.getInstance();
            // Both offsets use the negated sign convention; a server at UTC+3 gives -180, a client
            // sending -300 gives (-180 - -300)*60000 = 7200000 ms to subtract.
            timeDifference = (getTimeZoneOffset(cal) - timeZoneOffset.intValue()) * OFFSET_MILLISECONDS;
        }

        long time = dateSource.getTime();
        // Mutates and returns the caller's Date rather than a copy; with no request attributes or
        // no offset the difference is zero and the time is unchanged.
        dateSource.setTime(time - timeDifference);
        return dateSource;
    }

    /**
     * Актуализирует дату к часовому поясу текущего пользователя.
     */
    private Date convertWithPersonalSettings(Date dateSource, PersonalSettings personalSettings)
    {
        String userTimeZone = personalSettings.getTimeZoneId();
        TimeZone timeZoneUser = TimeZone.getTimeZone(userTimeZone);

        Calendar calUser = Calendar.getInstance();
        calUser.setTimeZone(timeZoneUser);
        // Offsets are taken for the current moment, not for dateSource, so a date on the other
        // side of a DST change is shifted by today's difference.
        int timeDifference = (getTimeZoneOffset(Calendar.getInstance()) - getTimeZoneOffset(calUser))
                * OFFSET_MILLISECONDS;
        // Unlike the client-offset path, this returns a new Date and leaves the argument
        // untouched.
        return new Date(dateSource.getTime() - timeDifference);
    }

    private Integer getClientTimeZoneOffset()
    {
        if (RequestContextHolder.getRequestAttributes() != null)
        {
            return (Integer)RequestContextHolder.getRequestAttributes().getAttribute("timeZoneOffset",
                    RequestAttributes.SCOPE_REQUEST);
        }
        else
        {
            return null;
        }
    }

    private int getTimeZoneOffset(Calendar cal)
    {
        // Returns minutes with the sign inverted: UTC+3 without DST gives -(10800000+0)/60000 =
        // -180, matching the client's convention.
        return -(cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / OFFSET_MILLISECONDS;
    }
}
