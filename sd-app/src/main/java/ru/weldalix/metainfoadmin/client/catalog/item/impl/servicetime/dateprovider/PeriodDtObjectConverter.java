/*
 * Builds one table row DtObject for each day of the week. The constructor groups the catalog
 * item's periods by day number once, and each conversion looks up that day's group and joins it
 * into a title. The context's catalog item must already hold its periods when the converter is
 * created.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.dateprovider;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.List;
import java.util.Map;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.TimePeriodUtils;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.DayOfWeek;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.ServiceTimeItemContext;

/**
 * Конвертер дней недели в {@link DtObject}
 */
public class PeriodDtObjectConverter extends ServiceTimeItemDtObjectConverter<DayOfWeek>
{
    /**
     * Maps each day-of-week number to its period strings. It is built once in the constructor and
     * is not refreshed if the catalog item's periods change later.
     */
    private final Map<Integer, List<String>> periodsByDayOfWeek;

    @Inject
    public PeriodDtObjectConverter(@Assisted ServiceTimeItemContext context)
    {
        super(context);
        List<DtObject> periods = (List<DtObject>)context.getCatalogItem().getProperty("periods");
        periodsByDayOfWeek = TimePeriodUtils.groupTimePeriods(periods, "dayOfWeek");
    }

    @Override
    protected void fillProperties(DtObject result, DayOfWeek input)
    {
        result.setProperty("dayOfWeekTitle", input.getTitle());
        result.setProperty("dayOfWeek", input.getNumber());
        result.setProperty("serviceTime", context.getCatalogItem());

        List<String> dayPeriods = periodsByDayOfWeek.get(input.getNumber());
        // A day with no periods gets an empty title rather than null.
        result.setProperty("periodTitles", dayPeriods != null ? StringUtilities.join(dayPeriods, ", ") : "");
    }
}
