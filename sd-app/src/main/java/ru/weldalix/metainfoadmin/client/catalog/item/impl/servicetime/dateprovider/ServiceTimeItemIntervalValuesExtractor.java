package ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.dateprovider;

import com.google.common.base.Function;

import java.util.Collection;

import ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.ServiceTimeItemContext;

/**
 * Извлечение дат работы
 */
public interface ServiceTimeItemIntervalValuesExtractor<T> extends Function<ServiceTimeItemContext, Collection<T>>
{
}
