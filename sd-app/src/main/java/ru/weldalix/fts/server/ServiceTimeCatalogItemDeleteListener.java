/*
 * Before a service-time catalog item is deleted, passes it to
 * ServiceTimeListenerUtils.onRemoveAndDeleteEvent with false as the second argument.
 */
package ru.weldalix.fts.server;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.events.BeforeObjectDeletedEvent;
import ru.weldalix.core.server.catalog.servicetime.ServiceTimeCatalogItem;

/**
 * Обработчик удаления элемента справочника сервис-времени
 */
@Component
public class ServiceTimeCatalogItemDeleteListener
    implements
        ApplicationListener<BeforeObjectDeletedEvent<ServiceTimeCatalogItem>>
{
    @Inject
    private ServiceTimeListenerUtils utils;

    @Override
    public void onApplicationEvent(BeforeObjectDeletedEvent<ServiceTimeCatalogItem> event)
    {
        // Generic types are erased at runtime, so the source is checked before the cast, and other
        // sources are ignored.
        if(!(event.getSource() instanceof ServiceTimeCatalogItem))
        {
            return;
        }

        ServiceTimeCatalogItem catalogItem = (ServiceTimeCatalogItem)event.getSource();
        utils.onRemoveAndDeleteEvent(catalogItem, false);
    }
}
