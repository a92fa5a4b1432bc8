/*
 * Loads the stored event actions into the event action service: every container read from meta
 * storage under the "eventAction" type is unwrapped, and its action is saved to the service.
 */
package ru.weldalix.core.server.eventaction;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.spi.IServiceInitializer;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;

/**
 * Загружает сценарии из хранилища метаинформации в сервис сценариев
 */
@Component
public class DbEventActionInitializer implements IServiceInitializer<EventActionServiceBean>
{
    @Inject
    private MetaStorageService metaStorage;
    
    @Override
    public void initialize(EventActionServiceBean service)
    {
        // Same key as EventActionConfig.EVENT_ACTION; an empty result saves nothing.
        for(EventActionContainer container : metaStorage.<EventActionContainer> get("eventAction"))
        {
            service.saveEventAction(container.getEventAction());
        }
    }
}
