/*
 * Resolves GWT time zones by ID and shifts Date values between the client's zone, found in the
 * page by the jstz script, and the browser's own offset. A lazily built map holds every zone the
 * server embedded in the page. Misses in the async lookup are fetched from the server and added to
 * the same map. The first lookup of any kind fills the map.
 */
package ru.weldalix.core.client.common.impl;

import com.google.common.collect.Maps;
import com.google.gwt.core.client.JsArray;
import com.google.gwt.i18n.client.TimeZone;
import com.google.gwt.i18n.client.TimeZoneInfo;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Date;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.customware.gwt.dispatch.client.DispatchAsync;
import net.customware.gwt.dispatch.shared.general.StringResult;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.TimeZoneRegistry;
import ru.weldalix.core.shared.dispatch.GetGwtTimeZoneAction;

@Singleton
public class TimeZoneRegistryImpl implements TimeZoneRegistry
{
    @Inject
    DispatchAsync dispatch;

    /**
     * Moves the instant by the offset difference at that date; offsets are minutes, hence the
     * multiplication by 60 000 ms. Example: from offset -180 and to offset 0 give (-180 - 0) *
     * 60000 = -10 800 000 ms, three hours earlier. A null date returns null.
     */
    private static Date convertDate(@Nullable Date date, TimeZone from, TimeZone to)
    {
        return date == null ? null : new Date(date.getTime()
                + (from.getOffset(date) - to.getOffset(date))
                * 60L * 1000L);
    }

    private static native String getClientTimeZoneID()
    /*-{
        return $wnd.jstz.determine_timezone().name();
    }-*/;

    /**
     * Получение списка таймзон, переданных сервером
     */
    private static native JsArray<TimeZoneInfo> getPreLoadedGwtTimeZones()
    /*-{
        return $wnd.__gwtTimeZones;
    }-*/;

    /**
     * Stays null until enshureInitialised runs; every lookup goes through that method first.
     */
    private Map<String, TimeZone> zones = null;

    protected TimeZoneRegistryImpl()
    {
    }

    @Override
    public TimeZone getClientTimeZone()
    {
        return getTimeZone(getClientTimeZoneID());
    }

    @Override
    public TimeZone getTimeZone(@Nullable String id)
    {
        enshureInitialised();
        return zones.get(id);
    }

    @Override
    public void getTimeZone(String id, final AsyncCallback<TimeZone> callback)
    {
        enshureInitialised();
        final TimeZone tz = zones.get(id);
        if(tz != null)
        {
            callback.onSuccess(tz);
            return;
        }

        // The server's string result is parsed into a TimeZone and cached under the ID the parsed
        // zone reports, which is then passed to the caller's callback.
        dispatch.execute(new GetGwtTimeZoneAction(id), new CallbackDecorator<StringResult, TimeZone>(callback) {
            @Override
            protected TimeZone apply(StringResult from)
            {
                TimeZone tz = TimeZone.createTimeZone(from.get());
                zones.put(tz.getID(), tz);
                return tz;
            }
        });
    }

    @Override
    public Date toBrowserTimeZone(Date date)
    {
        // With no matching client zone, or a null date, the date is returned unchanged; otherwise
        // it is shifted from the client zone to the browser offset.
        return (getClientTimeZone() == null || date == null) ? date
                : convertDate(date, getClientTimeZone(), createBrowserTimeZone(date));
    }

    /**
     * Builds a fixed-offset zone from the browser's offset at this exact date, so a
     * daylight-saving change is reflected only through that date's offset.
     */
    private TimeZone createBrowserTimeZone(Date date)
    {
        return TimeZone.createTimeZone(date.getTimezoneOffset());
    }

    private void enshureInitialised()
    {
        if(null != zones)
            return;

        // The map is assigned before the loop, so later calls skip loading even if the page held
        // no zones.
        zones = Maps.newHashMap();

        /*
         * Преобразуем все предзагруженные и переданные сервером тайм-зоны в списки 
         * таймзон GWT
         */
        JsArray<TimeZoneInfo> preloaded = getPreLoadedGwtTimeZones();
        for(int i = 0; i < preloaded.length(); i++)
        {
            TimeZoneInfo tzi = preloaded.get(i);
            // Null entries in the embedded array are skipped rather than turned into zones.
            if(null == tzi)
                continue;

            TimeZone tz = TimeZone.createTimeZone(tzi);
            zones.put(tz.getID(), tz);
        }
    }

    /**
     * The date must be non-null here, since getTimezoneOffset is called on it before any check; an
     * unknown client zone leaves it unchanged.
     */
    @Override
    public Date toClientTimeZone(Date date)
    {
        // Переводим дату из тайм-зоны браузера в тайм-зону клиента
        TimeZone timeZone = TimeZone.createTimeZone(date.getTimezoneOffset());
        TimeZone clientTimeZone = getClientTimeZone();
        return clientTimeZone == null ? date : convertDate(date, timeZone, clientTimeZone);
    }
}
