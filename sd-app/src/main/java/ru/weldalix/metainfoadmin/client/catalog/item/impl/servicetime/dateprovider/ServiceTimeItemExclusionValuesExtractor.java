/*
 * Reads the exclusions list from the context's catalog item and groups it by exclusionDate into
 * pairs of a date and its time strings. There is one pair per distinct date, and
 * ServiceTimeItemDataProvider converts each pair into a row.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.dateprovider;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.TimePeriodUtils;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.ServiceTimeItemContext;

/**
 * Извлечение дат исключений из объекта бэкенда
 */
public class ServiceTimeItemExclusionValuesExtractor
        implements ServiceTimeItemIntervalValuesExtractor<Map.Entry<Date, List<String>>>
{
    @Override
    public Collection<Map.Entry<Date, List<String>>> apply(ServiceTimeItemContext input)
    {
        // A null context yields null instead of an empty collection.
        if (input == null)
        {
            return null;
        }
        // извлекаем все интервалы
        List<DtObject> exclusions = (List<DtObject>)input.getCatalogItem().getProperty("exclusions");
        // отдаем ServiceTimeItemDataProvider, а он будет их преобразовывать в DtObject-ы
        Map<Date, List<String>> exclusionsByDate = TimePeriodUtils.groupTimePeriods(exclusions, "exclusionDate");
        // The entry set is a view of the grouped map, so the row order follows that map's
        // iteration order.
        return exclusionsByDate.entrySet();
    }
}
