/*
 * After a metaclass is deleted, drops its fqn from the linked classes of every event action in
 * meta storage. It also removes the metaclass's workflow diagram. Changed actions are saved one by
 * one through EventActionService and then persisted together, as in AfterMetaClassAddListener.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.AfterMetaClassDeleteEvent;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;

@Component
public class AfterMetaClassDeleteListener implements ApplicationListener<AfterMetaClassDeleteEvent>
{
    @Inject
    private EventActionService eventActionService;
    @Inject
    private MetaStorageService metaStorage;
    @Inject
    private MetainfoServicePersister persister;

    @Override
    public void onApplicationEvent(AfterMetaClassDeleteEvent event)
    {
        Collection<EventActionContainer> containers = metaStorage.get("eventAction");
        List<EventActionContainer> containersForSave = Lists.newArrayList();
        for(EventActionContainer container : containers)
        {
            // Collection.remove returns true only when the fqn was present, so only actions that
            // actually referenced the class are saved.
            if(container.getEventAction().getLinkedClasses().remove(event.getClassFqn()))
            {
                containersForSave.add(container);
                eventActionService.saveEventAction(container.getEventAction());
            }
        }
        persister.persistEventActions(containersForSave);
        // The diagram entry is keyed by the fqn's toString form and is removed after the event
        // actions are persisted.
        metaStorage.remove("workflowDiagram", event.getClassFqn().toString());
    }
}
