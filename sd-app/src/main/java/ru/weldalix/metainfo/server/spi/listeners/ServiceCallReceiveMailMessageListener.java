/*
 * Turns a received-mail event into a mail event-action message. The send is not made inline: it
 * goes into the onCommit callback of a TransactionSync built on the JTA manager, and from there
 * runs through TransactionRunner. It carries the source object's UUID, its metaclass and the
 * inbound message.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import javax.inject.Inject;
import javax.transaction.TransactionManager;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.TransactionSync;
import ru.weldalix.core.server.eventaction.jms.EventActionMessageSender;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.mailreader.server.processor.ObjectReceiveMailMessage;
import ru.weldalix.mailreader.server.queue.InboundMailMessage;
import ru.weldalix.metainfo.shared.eventaction.EventType;

/**
 * Сервис обработки служебных вызовов при приеме почтового сообщения
 */
@Component
public class ServiceCallReceiveMailMessageListener<T extends IUUIDIdentifiable & IHasMetaInfo>
    implements
    ApplicationListener<ObjectReceiveMailMessage>
{
    @Inject
    private EventActionMessageSender eventActionMessageSender;

    @Inject
    private TransactionManager txManager;

    @Override
    public void onApplicationEvent(final ObjectReceiveMailMessage event)
    {
        new TransactionSync(txManager)
        {
            @Override
            protected void onCommit()
            {
                // A NEW transaction type gives the send its own transaction, separate from the one
                // whose commit triggered it.
                TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The event source must implement both IUUIDIdentifiable and IHasMetaInfo,
                        // and the message must be an InboundMailMessage, otherwise these casts
                        // throw ClassCastException.
                        eventActionMessageSender.send(((IUUIDIdentifiable)event.getSource()).getUUID(),
                                EventType.mail,
                                ((IHasMetaInfo)event.getSource()).getMetaClass(),
                                (InboundMailMessage)event.getMessage());
                    }
                });
            }
        }.execute();
    }
}
