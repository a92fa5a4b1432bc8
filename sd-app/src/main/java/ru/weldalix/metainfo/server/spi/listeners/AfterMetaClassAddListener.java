/*
 * Runs on every metaclass addition, whether class or case, and extends the event actions kept in
 * meta storage under "eventAction". Each action whose linked classes include the new metaclass's
 * parent also gets the new fqn. Each changed action is saved through EventActionService as soon as
 * it changes. All changed containers are then persisted together in one call.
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
import ru.weldalix.metainfo.server.AfterMetaClassAddEvent;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;

/**
 * Слушатель добавления метакласса: добавляет его в связанные классы тех действий по событиям,
 * в которых указан родительский метакласс.
 */
@Component
public class AfterMetaClassAddListener implements ApplicationListener<AfterMetaClassAddEvent>
{
    @Inject
    private EventActionService eventActionService;
    @Inject
    private MetaStorageService metaStorage;
    @Inject
    private MetainfoServicePersister persister;

    @Override
    public void onApplicationEvent(AfterMetaClassAddEvent event)
    {
        MetaClass metaClass = (MetaClass)event.getSource();
        Collection<EventActionContainer> containers = metaStorage.get("eventAction");
        List<EventActionContainer> containersForSave = Lists.newArrayList();
        for(EventActionContainer container : containers)
        {
            // Only the direct parent fqn is tested, so an action linked to a grandparent but not
            // to the parent is not extended.
            if(container.getEventAction().getLinkedClasses().contains(metaClass.getParent()))
            {
                container.getEventAction().getLinkedClasses().add(metaClass.getFqn());
                containersForSave.add(container);
                eventActionService.saveEventAction(container.getEventAction());
            }
        }
        // Called even when nothing changed, in which case the list passed is empty.
        persister.persistEventActions(containersForSave);
    }
}
