/*
 * Wires two parallel sets of Gin bindings: one keyed by DayOfWeek for weekly working periods, and
 * one keyed by Map.Entry<Date, List<String>> for exclusion dates. For each type it binds a
 * singleton extractor and two assisted factories. One factory builds the matching converter from a
 * context; the other builds a ServiceTimeItemDataProvider of that type, exposed as
 * DtoAsyncDataProvider. The generic argument of the requested factory picks the set, so the type
 * literals within each set must agree.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.dateprovider;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.weldalix.core.client.utils.DtoAsyncDataProvider;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.DayOfWeek;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.ServiceTimeItemContext;

/**
 * Настройка Google Guice для провайдера времени работы службы обработки
 */
public class ServiceTimeItemDataProviderGinModule extends AbstractGinModule
{

    @Override
    protected void configure()
    {
        bindInternalExclusions();

        bindServiceWorkingPeriods();
    }

    /**
     * The anonymous TypeLiteral subclasses keep the generic argument at runtime despite erasure,
     * so each parameterized interface gets its own binding.
     */
    private void bindServiceWorkingPeriods()
    {
        // источник интервалов
        bind(new TypeLiteral<ServiceTimeItemIntervalValuesExtractor<DayOfWeek>>()
        {
        }).to(ServiceTimeItemPeriodValuesExtractor.class).in(Singleton.class);
        // Преобразует интервалы в DtObject-ы
        install(new GinFactoryModuleBuilder().implement(
                new TypeLiteral<ServiceTimeItemDtObjectConverter<DayOfWeek>>()
                {
                }, PeriodDtObjectConverter.class)
                .build(new TypeLiteral<ServiceTimeItemDtObjectConverterFactory<DayOfWeek>>()
                {
                }));
        // Провайдер
        install(new GinFactoryModuleBuilder().implement(DtoAsyncDataProvider.class,
                new TypeLiteral<ServiceTimeItemDataProvider<DayOfWeek>>()
                {
                }).build(new TypeLiteral<ServiceTimeItemDataProviderFactory<DayOfWeek>>()
        {
        }));
    }

    /**
     * Has the same shape as the weekly bindings; only the element type, extractor and converter
     * differ.
     */
    private void bindInternalExclusions()
    {
        // источник исключений
        bind(new TypeLiteral<ServiceTimeItemIntervalValuesExtractor<Map.Entry<Date, List<String>>>>()
        {
        }).to(ServiceTimeItemExclusionValuesExtractor.class).in(Singleton.class);
        // преобразователь исключений
        install(new GinFactoryModuleBuilder().implement(
                new TypeLiteral<ServiceTimeItemDtObjectConverter<Map.Entry<Date, List<String>>>>()
                {
                }, ExclusionDtObjectConverter.class)
                .build(new TypeLiteral<ServiceTimeItemDtObjectConverterFactory<Map.Entry<Date, List<String>>>>()
                {
                }));
        // провайдер исключений
        install(new GinFactoryModuleBuilder().implement(DtoAsyncDataProvider.class,
                new TypeLiteral<ServiceTimeItemDataProvider<Map.Entry<Date, List<String>>>>()
                {
                }).build(new TypeLiteral<ServiceTimeItemDataProviderFactory<Map.Entry<Date, List<String>>>>()
        {
        }));
    }

    public interface ServiceTimeItemDataProviderFactory<T>
    {
        /**
         * Returns the provider as DtoAsyncDataProvider, and T only chooses which binding Gin uses.
         * For example, the DayOfWeek factory yields a provider that lists the days of the week.
         */
        DtoAsyncDataProvider create(ServiceTimeItemContext context);
    }

    public interface ServiceTimeItemDtObjectConverterFactory<T>
    {
        ServiceTimeItemDtObjectConverter<T> create(ServiceTimeItemContext context);
    }
}
