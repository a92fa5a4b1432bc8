/*
 * Adds two text rows to the inherited properties of a time-zone catalog item: the server time zone
 * and the server's current time. Each row reads its value from TimeZoneContext through a function,
 * so it shows whatever the info presenter last stored there. Both rows go in before the last
 * inherited row.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.timezone;

import com.google.common.base.Function;
import com.google.inject.Provider;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.AttributePropertyDescription;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogInfoPropertyDescProvider;

/**
 * Описание свойств элемента каталога временных зон
 */
public class TimeZoneInfoPropertyDescProvider extends CatalogInfoPropertyDescProvider<TimeZoneContext>
{

    @Inject
    Formatters formatters;
    
    @Inject
    @Named("text")
    Provider<HasProperties.Property<String>> serverTimezone;
    @Inject
    @Named("text") 
    Provider<HasProperties.Property<String>> serverCurrentTime;
    
    /**
     * Day.month.year followed by 24-hour time, with ZZZZ adding the zone part.
     */
    public static final String SERVERTIME_PATTERN = "dd.MM.yyyy HH:mm:ss ZZZZ";
    
    @SuppressWarnings("unchecked")
    @Override
    public ArrayList<AttributePropertyDescription<?, TimeZoneContext>> get()
    {
        // The inherited list needs at least one row; if it is empty, result.size()-1 is -1 and add
        // throws IndexOutOfBoundsException.
        ArrayList<AttributePropertyDescription<?, TimeZoneContext>> result = super.get();
        
        //вставляем перед последним свойством
        result.add(result.size()-1, new AttributePropertyDescription<String, TimeZoneContext>(
                    messages.timezoneServer(),
                    serverTimezone.get(),
                    "serverTimezone",
                    new Function<TimeZoneContext, String>()
                    {
                        @Override
                        public String apply(TimeZoneContext input)
                        {
                            // A null context gives an empty string, while a context whose zone was
                            // never set gives null.
                            if(input == null)
                                return "";
                            return input.getTimeZone();
                        }
        }));
        
        // Inserted at the new size-1, so this row lands after the zone row and still before the
        // original last row. For example, base rows [A, B, Last] become [A, B, zone, time, Last].
        result.add(result.size()-1, new AttributePropertyDescription<String, TimeZoneContext>(
                    messages.currentServerTime(),
                    serverCurrentTime.get(),
                    "serverCurrentTime",
                    new Function<TimeZoneContext, String>()
                    {
                        @Override
                        public String apply(TimeZoneContext input)
                        {
                            if(input == null)
                                return "";
                            // The stored zone is passed along with the date, so the time is
                            // formatted for the server's zone and not the browser's.
                            return formatters.formatDateTime(input.getCurrentDate(), input.getTimeZone(), 
                                        SERVERTIME_PATTERN);
                        }
        }));
        
        return result;
    }
    
}
