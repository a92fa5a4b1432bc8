/*
 * Extends the base item property list with two read-only text rows, the server time zone and the
 * server current time, both computed from the context. Each row pairs a caption, a text property
 * widget, a code and a function from the context to a display string. The values come from the
 * context fields that the presenter sets from the server response.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.timezone;

import com.google.common.base.Function;
import com.google.inject.Provider;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.AttributePropertyDescription;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfoadmin.client.catalog.impl.timezone.TimeZoneInfoPropertyDescProvider;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemInfoPropertyDescProvider;

/**
 * Описание свойств элемента справочника часовых поясов: к названию и коду добавляются часовой пояс
 * и текущее время сервера
 */
public class TimeZoneItemInfoPropertyDescProvider extends CatalogItemInfoPropertyDescProvider<TimeZoneItemContext>
{
    @Inject
    Formatters formatters;

    /**
     * Both providers use the same named text binding. Each row takes its own get() result.
     */
    @Inject
    @Named("text")
    Provider<HasProperties.Property<String>> serverTimezone;

    @Inject
    @Named("text")
    Provider<HasProperties.Property<String>> serverCurrentTime;

    @Override
    public ArrayList<AttributePropertyDescription<?, TimeZoneItemContext>> get()
    {
        // Starts from the base list, so the two new rows come after the inherited ones.
        ArrayList<AttributePropertyDescription<?, TimeZoneItemContext>> result = super.get();
        result.add(new AttributePropertyDescription<String, TimeZoneItemContext>(messages.timezoneServer(),
                serverTimezone.get(), "serverTimezone", new Function<TimeZoneItemContext, String>()
                {
                    @Override
                    public String apply(TimeZoneItemContext input)
                    {
                        // A null context gives an empty string. A context read before the first
                        // server response gives null.
                        return input == null ? "" : input.getTimeZone();
                    }
                }));
        result.add(new AttributePropertyDescription<String, TimeZoneItemContext>(messages.currentServerTime(),
                serverCurrentTime.get(), "serverCurrentTime", new Function<TimeZoneItemContext, String>()
                {
                    @Override
                    public String apply(TimeZoneItemContext input)
                    {
                        if (input == null)
                        {
                            return "";
                        }
                        // Formats the stored date in the server's time zone, using the pattern
                        // shared with the time-zone catalog info.
                        return formatters.formatDateTime(input.getCurrentDate(), input.getTimeZone(),
                                TimeZoneInfoPropertyDescProvider.SERVERTIME_PATTERN);
                    }
                }));
        return result;
    }
}
