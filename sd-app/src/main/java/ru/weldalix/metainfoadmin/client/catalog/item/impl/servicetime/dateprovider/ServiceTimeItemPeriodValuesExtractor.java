package ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.dateprovider;

import java.util.Collection;

import ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.DayOfWeek;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.DaysOfWeek;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.ServiceTimeItemContext;

/**
 * Извлекает дни недели для таблицы времени работы службы обработки
 */
public class ServiceTimeItemPeriodValuesExtractor implements ServiceTimeItemIntervalValuesExtractor<DayOfWeek>
{
    /**
     * Always returns the fixed list of weekdays regardless of the context; a day without periods
     * still gets a row.
     */
    @Override
    public Collection<DayOfWeek> apply(ServiceTimeItemContext input)
    {
        // отдаем на откуп ServiceTimeItemDataProvider - он преобразует дни в DtObject-ы
        return DaysOfWeek.getDaysOfWeek();
    }
}
