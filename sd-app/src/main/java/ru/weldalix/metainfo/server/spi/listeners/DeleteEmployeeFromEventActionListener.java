/*
 * Strips a deleted employee from the recipient lists of notification event actions. The object
 * being deleted must belong to the employee class (isSomeClass). Its UUID is then looked up in the
 * employees of each NotificationEventAction. A matching action is changed in place and then
 * written both through EventActionService and to MetaStorageService.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.events.BeforeObjectDeletedEvent;
import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;
import ru.weldalix.metainfo.shared.eventaction.NotificationEventAction;

/**
 * Если удаляется сотрудник, то необходимо удалить его из списка адресатов у всех
 * действий событий.
 * 
 *
 */
@Component
public class DeleteEmployeeFromEventActionListener implements ApplicationListener<BeforeObjectDeletedEvent<IHasMetaInfo>>
{
    @Inject
    private EventActionService eventActionService;
    
    @Inject
    private MetaStorageService metaStorage;
    
    @Override
    public void onApplicationEvent(BeforeObjectDeletedEvent<IHasMetaInfo> event)
    {
        if (!Constants.Employee.FQN.isSomeClass(event.getSource().getMetaClass()))
            return;
        
        // The cast assumes an employee object also implements IUUIDIdentifiable.
        String uuid = ((IUUIDIdentifiable)event.getSource()).getUUID();
        for(EventAction eventAction : eventActionService.getEventActions())
        {
            if (!(eventAction.getAction() instanceof NotificationEventAction))
                continue;
            
            NotificationEventAction action = (NotificationEventAction)eventAction.getAction();
            // Only actions that hold the UUID are saved; all other actions are left unwritten.
            if (action.getEmployees().contains(uuid))
            {
                action.getEmployees().remove(uuid);
                eventActionService.saveEventAction(eventAction);
                // The action is wrapped in an EventActionContainer and stored with "eventAction"
                // and the action's code.
                metaStorage.save(new EventActionContainer(eventAction), "eventAction", eventAction.getCode());
            }
        }
    }
}
