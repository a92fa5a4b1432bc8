/*
 * Consumes JSON text messages describing object events and runs the event actions configured for
 * them. onMessage authenticates as a super user, records an incremented nesting depth and chooses
 * a format by the "version" field. Version 1 carries one event; version 2 carries an "events"
 * array. For every matching action, processSingleEventAction locks the object's UUID and runs it
 * in its own new transaction. Inside that transaction createContext builds the subject, current
 * subject, source, old subject and script bindings and passes them to EventActionExecutor. A
 * failed action is retried once after a pause, and after the last attempt an actionEventFailed
 * event is registered.
 */
package ru.weldalix.core.server.eventaction.jms;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collection;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.CoreSecurityUtils;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.eventaction.EventActionConfig;
import ru.weldalix.core.server.eventaction.EventActionContext;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.server.eventaction.EventActionSubjectDtObject;
import ru.weldalix.core.server.events.EventService;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.lock.ObjectsLockService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.objectloader.ObjectNotFoundException;
import ru.weldalix.core.server.objectloader.PrefixObjectLoaderException;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.shared.IHasSource;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.mailreader.server.queue.InboundMailJsonHelper;
import ru.weldalix.mailreader.server.queue.InboundMailMessage;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;

@Component("eventActionMessageListener")
public class EventActionMessageListener implements MessageListener
{
    static class ProcessedException extends FxException
    {
        public ProcessedException(Throwable cause)
        {
            super(cause);
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(EventActionMessageListener.class);

    // количество попыток выполнения действия в случае ошибки
    private static final int MAX_ATTEMPTS_DO_EVENT_ACTION = 2;
    // время (мс), в течение которого ждем, прежде чем выполнить повторную попытку
    private static final long WAIT_ATTEMPT_DO_EVENT_ACTION = 5000L;

    @Inject
    private EventActionExecutor eventActionExecutor;
    @Inject
    private ResolverUtils resolverUtils;
    @Inject
    private IPrefixObjectLoaderService objectLoaderService;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private EventActionService eventActionService;
    @Inject
    private EventService eventService;
    @Inject
    private ScriptDtOHelper helper;
    @Inject
    private CoreSecurityUtils coreSecurityUtils;
    @Inject
    private I18nUtil i18nUtil;
    @Inject
    private ObjectsLockService lock;

    /**
     * Возвращает значение поля с кодом 'code' из JsonObject или null, если поля нет или его значение равно null
     *
     * @param msgJson
     *            - JsonObject
     * @param code
     *            - код поля
     */
    static String getField(JsonElement msgJson, String code)
    {
        // Works on any element that is a JSON object. A primitive value is returned as its string
        // form, so numbers come back as text.
        JsonElement element = msgJson.getAsJsonObject().get(code);
        if (null != element && !element.isJsonNull())
            return element.getAsString();
        return null;
    }

    public EventActionOldSubjectDtObject getOldSubject(JsonObject msgJson)
    {
        // The message must contain an "object" key, possibly with a JSON null value; a JSON null
        // yields no old subject.
        JsonElement objectElement = msgJson.get("object");

        if (objectElement.isJsonNull())
            return null;

        JsonObject oldValue = objectElement.getAsJsonObject();
        return new EventActionOldSubjectDtObject(oldValue, resolverUtils, helper);
    }

    /**
     * Обработчик сообщений для исполнении действий на событиях
     *
     * @param message
     *            - сообщение содержит json с данными для исполнения действий. (fqn, object, uuid, event, action)
     */
    @Transactional
    @Override
    public void onMessage(Message message)
    {
        boolean debugEnabled = LOG.isDebugEnabled();

        // Runs before any parsing, so object loading and the action scripts run with super-user
        // rights.
        coreSecurityUtils.authAsSuperUser("eventActionProcessor");
        try {
            String msgJsonSerialized = ((TextMessage)message).getText();
            LOG.debug("Processing {}", msgJsonSerialized);

            JsonObject msgJson = new JsonParser().parse(msgJsonSerialized).getAsJsonObject();
            // The "depth" field is required. Its value plus one is stored so that actions
            // triggered from here are seen one level deeper; a missing field throws and is wrapped
            // below.
            EventActionConfig.DEPTH.set(msgJson.get("depth").getAsInt() + 1);

            if (debugEnabled) {
                LOG.debug("New depth = {}.", EventActionConfig.DEPTH.get());
            }

            // A missing or null "version" means version 1.
            int version = getMsgVersion(msgJson);
            switch (version)
            {
                case 1:
                    doMsgVersion1(msgJson);
                    break;

                case 2:
                    doMsgVersion2(msgJson);
                    break;

                default:
                    throw new FxException("Unknown message format version: " + version);
            }
        }
        catch (FxException e) {
            // FxException is rethrown unchanged; any other failure, such as a non-text message or
            // malformed JSON, is wrapped so the listener always throws FxException.
            throw e;
        }
        catch (Exception e) {
            throw new FxException(e);
        }
    }

    protected Collection<EventAction> getActions(String event, ClassFqn fqn)
    {
        // Returns a filtered view that keeps only non-null actions with the NEW_TX transaction
        // type, since this listener runs each action in its own new transaction.
        return Collections2.filter(eventActionService.getOnEventActions(event, fqn), new Predicate<EventAction>()
        {
            @Override
            public boolean apply(@Nullable EventAction input)
            {
                return null != input && EventAction.TxType.NEW_TX.equals(input.getTxType());
            }
        });
    }

    protected Object getActionUser(JsonObject msgJson)
    {
        JsonElement element = msgJson.get("user");
        if (null != element && !element.isJsonNull()) {
            String user = element.getAsString();
            // A user whose UUID prefix starts with "superUser" is not loaded and yields null, as
            // does a user that fails to load.
            if (!UuidHelper.toPrefix(user).startsWith("superUser")) {
                try {
                    return objectLoaderService.load(user);
                }
                catch (PrefixObjectLoaderException e) {
                    LOG.debug(e.getMessage(), e);
                }
            }
        }
        return null;
    }

    protected IUUIDIdentifiable getObject(String uuid)
    {
        // A null UUID or a missing object both give null instead of an exception.
        if (null == uuid)
            return null;

        try {
            return objectLoaderService.get(uuid);
        }
        catch (ObjectNotFoundException e) {
            LOG.debug(e.getMessage(), e);
        }

        return null;
    }

    private EventActionContext createContext(ClassFqn fqn, JsonObject msgJson, String source,
            IUUIDIdentifiable oldSubject, String comment, Object user)
    {
        MetaClass metaClass = metainfoService.getMetaClass(fqn);

        // subject prefers the snapshot embedded in the message, while currentSubject is always
        // loaded fresh by UUID, so scripts can compare the sent state with the stored one.
        IUUIDIdentifiable subject = getSubject(msgJson);
        IUUIDIdentifiable currentSubject = getSubject(getUuidFromMessage(msgJson));
        IUUIDIdentifiable sourceObject = getObject(source);
        Map<String, Object> bindings = getBindings(msgJson, subject, oldSubject, currentSubject, source, comment, user);

        return new EventActionContext(metaClass, subject, currentSubject, sourceObject, oldSubject, bindings);
    }

    private void doMsgVersion1(JsonObject msgJson)
    {
        String uuid = getUuidFromMessage(msgJson);
        String event = getField(msgJson, "event");
        String action = getField(msgJson, "action");

        LOG.info("Processing actions for {}. Event {}", uuid, event);

        ClassFqn fqn = getFqnFromMessage(msgJson);
        String source = getField(msgJson, "sourceUuid");
        String comment = getField(msgJson, "comment");
        // An explicit "action" code selects that single action directly, bypassing both the event
        // lookup and the NEW_TX filter.
        Collection<EventAction> eventActions =
                null == action ? getActions(event, fqn) : eventActionService.getOnEventAction(action);

        // Returns before the old subject and user are built when nothing is configured for the
        // event.
        if (eventActions.isEmpty())
            return;

        IUUIDIdentifiable oldSubject = getOldSubject(msgJson);
        Object user = getActionUser(msgJson);

        for (EventAction eventAction : eventActions) {
            processSingleEventAction(eventAction, msgJson, uuid, fqn, source, oldSubject, comment, user, 1);
        }
    }

    private void doMsgVersion2(JsonObject msgJson)
    {
        String uuid = getUuidFromMessage(msgJson);
        LOG.info("Start processing actions for {}", uuid);

        // Each array element supplies its own event, fqn, sourceUuid and user. The UUID, old
        // subject, comment and the fields read in getBindings come from the top-level message and
        // are shared by all events.
        JsonArray events = msgJson.get("events").getAsJsonArray();
        IUUIDIdentifiable oldSubject = getOldSubject(msgJson);
        String comment = getField(msgJson, "comment");

        for (JsonElement eventElement : events) {
            String event = getField(eventElement, "event");
            ClassFqn fqn = getFqnFromMessage(eventElement);

            Collection<EventAction> eventActions = getActions(event, fqn);

            for (EventAction eventAction : eventActions) {
                EventType eventType = eventAction.getEvent().getEventType();
                String source = getField(eventElement, "sourceUuid");
                Object user = getActionUser(eventElement.getAsJsonObject());

                // The old subject is passed only for event types that have one; for other types it
                // is null in the context and bindings.
                processSingleEventAction(eventAction, msgJson, uuid, fqn, source,
                        eventType.hasOldSubject() ? oldSubject : null, comment, user, 1);
            }
        }
    }

    private Map<String, Object> getBindings(JsonObject msgJson, IUUIDIdentifiable subject,
            IUUIDIdentifiable oldSubject, IUUIDIdentifiable currentSubject, String source, String comment, Object user)
    {
        // These keys are the names visible to condition and action scripts. Absent values are
        // stored as null entries, so the keys are still present.
        Map<String, Object> bindings = Maps.newHashMap();
        bindings.put("subject", subject);
        bindings.put("currentSubject", currentSubject);
        bindings.put("sourceObject", getObject(source));
        bindings.put("oldSubject", oldSubject);
        bindings.put("user", user);
        bindings.put("comment", comment);
        bindings.put("escalationLevel", getField(msgJson, "escalationLevel"));
        bindings.put("ip", getField(msgJson, "ip"));

        JsonElement mailMessageElement = msgJson.get("mailMessage");
        // The "message" binding is added only when the payload carries a non-null mailMessage
        // element.
        if (!InboundMailJsonHelper.isJsonElementNull(mailMessageElement)) {
            InboundMailMessage mailMessage = new InboundMailMessage();
            mailMessage.converFromJsonObject(mailMessageElement.getAsJsonObject());
            bindings.put("message", mailMessage);
        }

        return bindings;
    }

    private ClassFqn getFqnFromMessage(JsonElement msgJson)
    {
        return ClassFqn.parse(getField(msgJson, "fqn"));
    }

    private int getMsgVersion(JsonObject msgJson)
    {
        int version = 1;
        JsonElement element = msgJson.get("version");
        if (null != element && !element.isJsonNull())
            version = element.getAsInt();
        return version;
    }

    private IUUIDIdentifiable getSubject(JsonObject msgJson)
    {
        JsonElement element = msgJson.get("subject");
        // An embedded "subject" object is wrapped as a snapshot; otherwise the object is loaded by
        // the message UUID.
        if (element != null && !element.isJsonNull()) {
            JsonObject subject = element.getAsJsonObject();
            return new EventActionSubjectDtObject(subject, resolverUtils, helper);
        }
        return getSubject(getUuidFromMessage(msgJson));
    }

    private IUUIDIdentifiable getSubject(String uuid)
    {
        IUUIDIdentifiable object = getObject(uuid);

        // For an object that has a source, the source object is returned instead. If loading the
        // source fails, a warning is logged and the object itself is returned.
        if (object instanceof IHasSource) {
            try {
                return objectLoaderService.get(((IHasSource)object).getSource());
            }
            catch (PrefixObjectLoaderException e) {
                LOG.warn(e.getMessage(), e);
            }
        }

        return object;
    }

    private String getUuidFromMessage(JsonObject msgJson)
    {
        return getField(msgJson, "uuid");
    }

    private void processSingleEventAction(final EventAction eventAction, final JsonObject msgJson, final String uuid,
            final ClassFqn fqn, final String source, final IUUIDIdentifiable oldSubject, final String comment,
            final Object user, int attempt)
    {
        LOG.debug("Start executing '{}' for '{}'", eventAction.getCode(), uuid);
        // The lock is held until the finally of this call, which covers the 5-second wait and the
        // retry, so other work locking the same UUID waits through both.
        lock.lock(Lists.newArrayList(uuid));
        try {
            // The new transaction keeps each action's changes separate, so a failing action rolls
            // back only its own work and not other actions of the same message.
            TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
            {
                @Override
                public void run()
                {
                    EventActionContext ctx = createContext(fqn, msgJson, source, oldSubject, comment, user);
                    eventActionExecutor.doEventAction(ctx, eventAction);
                }
            });
        }
        catch (Exception e) {
            LOG.error(
                    "Error during execution '" + eventAction.getCode() + "' for '" + uuid + "'. Attempt " + attempt
                            + " : " + e.getMessage(),
                    e);

            // Повторяем выполнение в новой транзакции в этом же потоке, пока не исчерпаны попытки
            if (attempt < MAX_ATTEMPTS_DO_EVENT_ACTION) {
                // With two attempts at most, a first failure waits 5000 ms and calls again with
                // attempt 2. A second failure reaches the else branch and registers
                // actionEventFailed with a SimpleDtObject built from the UUID and fqn.
                try {
                    Thread.sleep(WAIT_ATTEMPT_DO_EVENT_ACTION);
                    processSingleEventAction(eventAction, msgJson, uuid, fqn, source, oldSubject, comment, user,
                            ++attempt);
                }
                catch (InterruptedException ie) {
                    // An interrupted wait ends processing of this action without a retry and
                    // without the failure event.
                    LOG.error(ie.getMessage(), ie);
                }
                catch (Throwable t) {
                    // The retry handles its own action failures, so this mainly catches errors
                    // from the lock or the failure-event registration inside the retry.
                    LOG.error(t.getMessage(), t);
                }
            }
            else {
                // попытки исчерпаны - регистрируем событие ошибки выполнения действия
                eventService.txEvent("actionEventFailed",
                        new SimpleDtObject(uuid, null, fqn),
                        null,
                        i18nUtil.getLocalizedTitle(eventAction),
                        e.getMessage()
                        );
            }
        }
        finally {
            // Unlocks the same single-UUID list that was locked above, including when the action
            // or the retry throws.
            lock.unlock(Lists.newArrayList(uuid));
        }
    }
}
