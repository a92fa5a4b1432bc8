/*
 * Just before an object is deleted, sends the object's UUID as a plain String to
 * DeletePlannedEventsListener's queue. That listener treats a text message as the UUID of an
 * object whose old planned events it should delete. Sources without a UUID are ignored.
 */
package ru.weldalix.core.server.plannedevent.events.listeners;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.events.BeforeObjectDeletedEvent;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Листенер удаления объекта
 * Отправляет UUID удаляемого объекта в очередь удаления его плановых событий
 */
@Component
@Deprecated
public class DeleteObjectPEListener implements ApplicationListener<BeforeObjectDeletedEvent>
{
    @Inject
    private JmsTemplate jmsTemplate;

    @Override
    public void onApplicationEvent(BeforeObjectDeletedEvent event)
    {
        Object source = event.getSource();
        if(source instanceof IUUIDIdentifiable)
        {
            String uuid = ((IUUIDIdentifiable)source).getUUID();
            // The payload is a String, and with Spring's default message converter a String is
            // sent as a TextMessage. The receiving listener routes text messages to its per-object
            // deletion.
            jmsTemplate.convertAndSend(DeletePlannedEventsListener.QUEUE, uuid);
        }
    }
}
