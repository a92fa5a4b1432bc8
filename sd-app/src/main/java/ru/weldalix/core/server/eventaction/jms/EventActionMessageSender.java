/*
 * Serializes event-action notifications to JSON text and sends them to the JMS queue
 * "Queue.EventAction". The first send method bundles several events for one business object into a
 * version 2 message that carries a group ID. The other send methods all end in the nine-argument
 * method, which builds a version 1 message for a single event and loads the subject itself. Both
 * paths log an error when the text is larger than MESSAGE_LIMIT_SIZE but still send it. Each send
 * creates a new JmsTemplate whose priority comes from the depth.
 */
package ru.weldalix.core.server.eventaction.jms;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.Random;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jms.UncategorizedJmsException;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.eventaction.EventActionConfig;
import ru.weldalix.core.server.eventaction.EventActionCreator;
import ru.weldalix.core.server.eventaction.ObjectSerializationHelper;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.plannedevent.PlannedEvent;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.mailreader.server.queue.InboundMailMessage;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.eventaction.EventType;

/**
 * Сборка и отправка {@link EventAction события}
 */
@Component
public class EventActionMessageSender
{
    /**
     * Лимит размера сериализованного сообщения. Если объем сообщения больше этого предела, то в логе будет ошибка
     */
    private static final int MESSAGE_LIMIT_SIZE = 10 * 1024 * 1024; // 10 MB

    private static final Logger LOG = LoggerFactory.getLogger(EventActionMessageSender.class);

    /**
     * < 1 => нет обработки большого кол-ва событий из-за изменения одного бизнес-объекта
     */
    @Value("${eventActions.groupNumber}")
    private int groupNumber;

    @Inject
    private SpringContext springContext;

    @Inject
    private ConnectionFactory connectionFactory;

    @Inject
    private ObjectSerializationHelper serializationHelper;

    @Inject
    private IPrefixObjectLoaderService loader;

    private Random rand;

    /**
     * Clamping groupNumber before any send keeps the modulo in createMessage from dividing by
     * zero.
     */
    @PostConstruct
    public void init()
    {
        groupNumber = Math.max(1, groupNumber);
        rand = new Random();
    }

    /**
     * Builds one version 2 message listing every event in newTxEvents, each with its source, event
     * name, metaclass and user. The message is sent at a priority derived from depth and is not
     * wrapped in the JMS error handling of the version 1 path.
     */
    public void send(EventActionCreator.BOInfo boInfo, Collection<EventActionCreator.EventInfo> newTxEvents,
            final int depth, JsonElement subj, JsonElement oldSubject)
    {
        final String uuid = boInfo.getUuid();
        JsonObject msg = new JsonObject();
        msg.addProperty("version", 2);
        msg.addProperty("uuid", uuid);
        msg.add("subject", subj);
        msg.add("object", oldSubject);
        msg.addProperty("comment", boInfo.getComment());
        msg.addProperty("ip", springContext.getUserIP());
        msg.addProperty("depth", depth);
        JsonArray events = new JsonArray();
        for(EventActionCreator.EventInfo eventInfo : newTxEvents)
        {
            JsonObject event = new JsonObject();
            events.add(event);
            event.addProperty("sourceUuid", eventInfo.getSource());
            event.addProperty("event", eventInfo.getEvent().name());
            event.addProperty("fqn", eventInfo.getMetaClass().toString());
            event.addProperty("user", eventInfo.getUser());
        }
        msg.add("events", events);

        final String msgText = msg.toString();
        // The check counts characters, not encoded bytes. It only logs, and the message is sent
        // whatever its size.
        if(msgText.length() > MESSAGE_LIMIT_SIZE)
        {
            LOG.error("JMS message size: {} MB", byteSizeToMB(msgText.length()));
        }

        JmsTemplate jmsTemplate = getJmsTemplate(depth);
        jmsTemplate.send("Queue.EventAction", new MessageCreator()
        {
            @Override
            public Message createMessage(Session session) throws JMSException
            {
                TextMessage message = session.createTextMessage();
                message.setText(msgText);
                // Messages with the same uuid get the same group, so a broker that honours
                // JMSXGroupID hands them to one consumer in order. A null uuid gets a random
                // group. Math.abs of the remainder falls in 0..groupNumber-1: with groupNumber 4
                // and a hash of -7, -7 % 4 = -3, which gives "3".
                int randomInteger = uuid != null ? uuid.hashCode() : rand.nextInt();
                message.setStringProperty("JMSXGroupID", String.valueOf(Math.abs(randomInteger % groupNumber)));
                return message;
            }
        });
        LOG.debug("Queued: {}", msgText);
    }

    /**
     * Регистрация запланированного события в очереди
     * 
     * @param event
     */
    public void send(PlannedEvent event, EventType etype, ClassFqn fqn)
    {
        // sourceUuid is null here. The stored escalation level is incremented before sending, and
        // it is only written into the message when etype is escalation.
        send(event.getSubject(), null, etype.name(), fqn, null, event.getEventActionCode(), null, null,
                event.getEscalationLevel() + 1);
    }

    public void send(String uuid, EventType etype, ClassFqn fqn, InboundMailMessage mailMsg)
    {
        send(uuid, uuid, etype.name(), fqn, null, null, null, mailMsg, 0);
    }

    public void send(String uuid, EventType etype, ClassFqn fqn, String eventActionCode)
    {
        send(uuid, uuid, etype.name(), fqn, null, eventActionCode, null, null, 0);
    }

    /**
     * Builds a version 1 message for one event. It reads the current user, IP and
     * EventActionConfig.DEPTH at call time and loads the subject itself through getSubject. It
     * always sends at depth 0, which is priority 9, and without a JMSXGroupID.
     */
    public void send(String uuid, @Nullable String sourceUuid, String event, ClassFqn fqn, @Nullable JsonObject object,
            @Nullable String eventActionCode, @Nullable String comment, @Nullable InboundMailMessage mailMsg,
            int escalationLvl)
    {
        try
        {
            JsonObject msg = new JsonObject();
            msg.addProperty("version", 1);
            msg.addProperty("uuid", uuid);
            msg.addProperty("sourceUuid", sourceUuid);
            msg.addProperty("event", event);
            msg.addProperty("action", eventActionCode);
            if(null != fqn)
            {
                msg.addProperty("fqn", fqn.toString());
            }
            // escalationLvl is ignored for every event name other than escalation.
            if(EventType.escalation.name().equals(event))
            {
                msg.addProperty("escalationLevel", escalationLvl);
            }
            msg.addProperty("user", springContext.getCurrentUserUuid());
            msg.addProperty("ip", springContext.getUserIP());
            msg.addProperty("depth", EventActionConfig.DEPTH.get());
            msg.addProperty("comment", comment);
            msg.add("subject", getSubject(uuid));
            msg.add("object", object);
            if(null != mailMsg)
            {
                msg.add("mailMessage", mailMsg.converToJsonObject());
            }

            String msgText = msg.toString();
            if(msgText.length() > MESSAGE_LIMIT_SIZE)
            {
                LOG.error("JMS message size: {} MB", byteSizeToMB(msgText.length()));
            }

            getJmsTemplate(0).convertAndSend("Queue.EventAction", msgText);
            LOG.debug("Queued: {}", msg);
        }
        catch(UncategorizedJmsException e)
        {
            // The linked provider exception is logged at debug level before the same exception is
            // rethrown, so callers still see the failure. Other exception types pass through
            // untouched.
            if(e.getCause() instanceof JMSException)
            {
                Exception linkedException = ((JMSException)e.getCause()).getLinkedException();
                if(linkedException != null)
                {
                    LOG.debug(linkedException.getMessage(), linkedException);
                }
            }
            throw e;
        }
    }

    private double byteSizeToMB(int length)
    {
        return length / (1024.0 * 1024);
    }

    /**
     * Priority is 9 minus depth, floored at 0: depth 0 gives 9, depth 3 gives 6, and depth 9 or
     * more gives 0. Explicit QoS must be enabled, or the template ignores the priority setting.
     */
    private JmsTemplate getJmsTemplate(final int depth)
    {
        final int priority = Math.max(0, 9 - depth);
        JmsTemplate jmsTemplate = new JmsTemplate(connectionFactory);
        jmsTemplate.setExplicitQosEnabled(true);
        jmsTemplate.setPriority(priority);
        jmsTemplate.setSessionTransacted(true);
        return jmsTemplate;
    }

    /**
     * Any failure while loading or serializing is logged, including a loaded object that is not an
     * IHasMetaInfo. A null is then returned, so the message is still sent with an empty subject.
     */
    private JsonElement getSubject(final String uuid)
    {
        JsonElement result = null;
        try
        {
            IHasMetaInfo obj = (IHasMetaInfo)loader.load(uuid);
            result = serializationHelper.serializeObject(obj);
        }
        catch(Exception ex)
        {
            LOG.error("Error serialization of subject", ex); //$NON-NLS-1$
        }
        return result;
    }
}
