/*
 * Gin module for the service-time item block; its only step installs the data-provider module,
 * which supplies the factories injected into the content presenter.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.dateprovider.ServiceTimeItemDataProviderGinModule;

/**
 * Контеинер для графика работы
 */
public class ServiceTimeItemGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(new ServiceTimeItemDataProviderGinModule());
    }

}
