/*
 * Collects business-object events raised inside a transaction and, once the outermost process ends
 * successfully, runs the configured event actions for them. Listeners for process and script start
 * and stop call startProcess and stopProcess, which raise and lower a nesting level held in a
 * BOProcessInfo kept per JTA transaction. onApplicationEvent records, for each touched object, an
 * old JSON snapshot, a comment, a context and a deduplicated set of EventInfo entries. When the
 * level drops back to zero, stopProcess removes the per-transaction record and hands it to
 * doEvents, which runs each enabled action as superuser in the current transaction, after commit
 * in a new transaction, or through a queue. A depth carried into nested runs and a
 * per-event-and-action counter both stop action chains at MAX_DEPTH.
 */
package ru.weldalix.core.server.eventaction;

import com.google.common.base.Objects;
import com.google.common.base.Throwables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import ru.weldalix.bcp.server.events.AbstractProcessEvent;
import ru.weldalix.bcp.server.events.AfterObjectCreatedEvent;
import ru.weldalix.bcp.server.events.AfterObjectEditedEvent;
import ru.weldalix.bcp.server.events.BeforeObjectDeletedEvent;
import ru.weldalix.bcp.server.events.BeforeObjectEditEvent;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.bcp.server.registry.AfterBOPropcessEvent;
import ru.weldalix.bcp.server.registry.BOProcess;
import ru.weldalix.bcp.server.registry.BeforeBOPropcessEvent;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.server.utils.ExceptionsUtil;
import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.commons.shared.IReadableException;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.CoreSecurityUtils;
import ru.weldalix.core.server.EventStatus;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.bo.bop.events.BindMassMasterSlaveEvent;
import ru.weldalix.core.server.bo.bop.events.ChangeStateEvent;
import ru.weldalix.core.server.bo.bop.events.MassAttrChangeEvent;
import ru.weldalix.core.server.bo.bop.events.ResponsibleChangedEvent;
import ru.weldalix.core.server.eventaction.jms.EventActionExecutor;
import ru.weldalix.core.server.eventaction.jms.EventActionMessageSender;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.jta.ds.BaseSynchronization;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.objectloader.ObjectNotFoundException;
import ru.weldalix.core.server.objectloader.PrefixObjectLoaderException;
import ru.weldalix.core.server.rest.RestHelper;
import ru.weldalix.core.server.script.AfterExecuteEvent;
import ru.weldalix.core.server.script.BeforeExecuteEvent;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IHasSource;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;

/**
 * Spring delivers every AbstractProcessEvent subtype here, but only event classes that have an
 * entry in strategies produce records; any other class is logged as an error and ignored.
 */
@Component
public class EventActionCreator implements ApplicationListener<AbstractProcessEvent<?>>
{
    /**
     * Per-object accumulator inside one BOProcessInfo, keyed by UUID. The first context, comment
     * and old snapshot recorded for the object are kept; subject is re-serialized just before
     * actions run.
     */
    public static class BOInfo
    {
        private String comment;
        private IHasObjectBOContext<?> context;
        /**
         * A set, so EventInfo equality (meta class, event type and source) decides which events
         * count as duplicates.
         */
        private final Set<EventInfo> events = Sets.newHashSet();
        /**
         * Snapshot taken at the first event recorded for this object in the process; later events
         * never overwrite it, so it keeps the state seen at that first event.
         */
        private JsonObject oldSubject;
        /**
         * Filled by fillSerializedSubject only when some action matches an event; it stays null if
         * no action matches or if loading fails.
         */
        private JsonObject subject;
        private final String uuid;

        public BOInfo(String uuid)
        {
            this.uuid = uuid;
        }

        public String getComment()
        {
            return comment;
        }

        public IHasObjectBOContext<?> getContext()
        {
            return context;
        }

        public Set<EventInfo> getEvents()
        {
            return events;
        }

        public JsonObject getOldSubject()
        {
            return oldSubject;
        }

        public JsonElement getSubject()
        {
            return subject;
        }

        public String getUuid()
        {
            return uuid;
        }
    }

    /**
     * State for one transaction's tree of nested processes and scripts: the nesting level, the
     * root context, the user of a root script and the info for each touched object.
     */
    public static class BOProcessInfo
    {
        /**
         * Starts at the configured default and is overwritten with the parent pass's depth plus
         * one when actions run nested; onApplicationEvent and stopProcess compare it with
         * MAX_DEPTH.
         */
        private int depth = EventActionConfig.DEPTH.get().intValue();
        /**
         * Number of open start/stop pairs; stopProcess runs the collected actions only when this
         * returns to zero.
         */
        private int level = 0;
        private String userUUID = null;
        private IHasObjectBOContext<?> context = null;
        private final Map<String, BOInfo> objects = Maps.newHashMap();
        /**
         * A Boolean so that only the first setRootIsScript call takes effect; null means no
         * process has started yet and reads as false.
         */
        private Boolean rootIsScript;

        /**
         * Returns the entry for the object's UUID, creating and storing it on first use, so
         * repeated events for one object share a single BOInfo.
         */
        public BOInfo get(IUUIDIdentifiable obj)
        {
            String uuid = obj.getUUID();
            BOInfo info = objects.get(uuid);
            if (null == info)
            {
                info = new BOInfo(uuid);
                objects.put(uuid, info);
            }
            return info;
        }

        public IHasObjectBOContext<?> getContext()
        {
            return context;
        }

        public String getUserUUID()
        {
            return userUUID;
        }

        public boolean isRootIsScript()
        {
            return Boolean.TRUE.equals(rootIsScript);
        }

        public void setContext(IHasObjectBOContext<?> context)
        {
            this.context = context;
        }

        public void setRootIsScript(boolean rootIsScript)
        {
            // Only the outermost start fixes this flag; nested processes and scripts leave it
            // unchanged.
            if (null == this.rootIsScript)
            {
                this.rootIsScript = rootIsScript;
            }
        }

        public void setUserUUID(String userUUID)
        {
            this.userUUID = userUUID;
        }

        public int startProcess()
        {
            return ++level;
        }

        public int stopProcess()
        {
            return --level;
        }
    }

    /**
     * Describes one queued event: which meta class, which event type, which source object and
     * which user raised it.
     */
    public static final class EventInfo
    {
        private final EventType event;
        private final ClassFqn metaClass;
        private final String source;
        private final String user;

        public EventInfo(ClassFqn metaClass, String event, String source, String user)
        {
            this.metaClass = metaClass;
            // EventType.valueOf throws on an unknown name. The only strategy that can return null
            // (before-edit) has needQueue false, so no EventInfo is ever built from a null name.
            this.event = EventType.valueOf(event);
            this.source = source;
            this.user = user;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (null == obj)
            {
                return false;
            }
            if (!(obj instanceof EventInfo))
            {
                return false;
            }
            EventInfo other = (EventInfo)obj;
            // user is left out of equals and hashCode, so the same event on the same meta class
            // from the same source is kept only once whatever the user, and the first recorded
            // user stays.
            return Objects.equal(metaClass, other.metaClass) && Objects.equal(event, other.event)
                    && Objects.equal(source, other.source);
        }

        public EventType getEvent()
        {
            return event;
        }

        public ClassFqn getMetaClass()
        {
            return metaClass;
        }

        public String getSource()
        {
            return source;
        }

        public String getUser()
        {
            return user;
        }

        @Override
        public int hashCode()
        {
            return ObjectUtils.hashCode(metaClass, event, source);
        }

        @Override
        public String toString()
        {
            return metaClass + ":" + event + ":" + source + ":" + user;
        }
    }

    /**
     * Per event class: needQueue decides whether onApplicationEvent records an EventInfo, and
     * eventType gives the event name unless a subclass overrides getEventType.
     */
    public static class MessageStrategy
    {
        @CheckForNull
        private final EventType eventType;
        private final boolean needQueue;
        private final boolean needSerialize;

        public MessageStrategy(boolean needQueue, boolean needSerialize, @Nullable EventType eventType)
        {
            this.needQueue = needQueue;
            this.needSerialize = needSerialize;
            this.eventType = eventType;
        }

        @CheckForNull
        public String getEventType(AbstractProcessEvent<?> subject)
        {
            // This base version ignores the event and returns the fixed name, or null when no type
            // was given.
            return eventType != null ? eventType.name() : null;
        }

        public boolean needQueue()
        {
            return needQueue;
        }

        public boolean needSerializeObject()
        {
            return needSerialize;
        }
    }

    /**
     * Opens one process level for each BeforeBOPropcessEvent; it is not a script, so no user is
     * set.
     */
    @Component
    public static class StartProcessListener implements ApplicationListener<BeforeBOPropcessEvent>
    {
        @Inject
        private EventActionCreator eventActionCreator;

        @Override
        public void onApplicationEvent(BeforeBOPropcessEvent event)
        {
            eventActionCreator.startProcess(false, null, event);
        }
    }

    @Component
    public static class StartScriptListener implements ApplicationListener<BeforeExecuteEvent>
    {
        @Inject
        private EventActionCreator eventActionCreator;

        @Override
        public void onApplicationEvent(BeforeExecuteEvent event)
        {
            // The script's "user" binding becomes the user for events in this process; when it is
            // missing, userUUID is null and onApplicationEvent falls back to the current session
            // user.
            ScriptDtObject user = (ScriptDtObject)event.getSource().get("user");
            String userUUID = user != null ? user.getUUID() : null;
            eventActionCreator.startProcess(true, userUUID, event);
        }
    }

    @Component
    public static class StopProcessListener implements ApplicationListener<AfterBOPropcessEvent>
    {
        @Inject
        private EventActionCreator eventActionCreator;

        @Override
        public void onApplicationEvent(AfterBOPropcessEvent event)
        {
            // Passes the BOProcess so that a failure in the actions can be turned into an
            // OperationException for that process.
            eventActionCreator.stopProcess(event.getSource(), event.getStatus());
        }
    }

    @Component
    public static class StopScriptListener implements ApplicationListener<AfterExecuteEvent>
    {
        @Inject
        private EventActionCreator eventActionCreator;

        @Override
        public void onApplicationEvent(AfterExecuteEvent event)
        {
            // No BOProcess is passed here, so a failure while running the actions is rethrown
            // unchanged.
            eventActionCreator.stopProcess(null, event.getStatus());
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(EventActionCreator.class);
    /**
     * Limit for both the nesting depth of action runs and the number of times one event/action
     * pair may be checked.
     */
    private static final int MAX_DEPTH = 8;
    @Inject
    private CoreSecurityUtils coreSecurityUtils;
    @Inject
    private MessageFacade messages;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private OperationHelper operationHelper;
    @Inject
    private ResolverUtils resolverUtils;
    @Inject
    private SpringContext springContext;
    @Inject
    private TransactionManager txManager;
    @Inject
    protected RestHelper helper;
    @Inject
    SessionFactory sessionFactory;
    @Inject
    private ObjectSerializationHelper serializationHelper;
    private ScriptDtOHelper scriptDtoHelper;
    private EventActionExecutor eventActionExecutor;
    private EventActionMessageSender eventActionMessageSender;
    private EventActionService eventActionService;
    private IPrefixObjectLoaderService prefixObjectLoaderService;
    /**
     * One BOProcessInfo per JTA transaction; an entry is removed when its transaction completes or
     * when its collected events start processing.
     */
    private final ConcurrentMap<Transaction, BOProcessInfo> processes = new ConcurrentHashMap<>();
    private final Lock initializationLock = new ReentrantLock();
    /**
     * volatile so that the unlocked check in ensureInitialized sees the flag once another thread
     * has set it.
     */
    private volatile boolean initialized = false;
    /**
     * Filled only in the constructor and read afterwards; lookup uses the exact event class, so a
     * subclass of a listed event finds no strategy.
     */
    private Map<Class<? extends AbstractProcessEvent>, MessageStrategy> strategies = Maps.newHashMap();

    public EventActionCreator()
    {
        strategies.put(BeforeObjectDeletedEvent.class, new MessageStrategy(true, true, EventType.delete));
        // Creation events are named by the subject's meta class: a Comment gives addComment, a
        // File gives addFile and anything else gives add, so actions can be bound to each case.
        strategies.put(AfterObjectCreatedEvent.class, new MessageStrategy(true, false, EventType.add)
        {
            @Override
            public String getEventType(AbstractProcessEvent<?> event)
            {
                IHasMetaInfo subject = event.getSource();
                if (Constants.Comment.FQN.equals(subject.getMetaClass()))
                {
                    return EventType.addComment.name();
                }
                else if (Constants.File.FQN.equals(subject.getMetaClass()))
                {
                    return EventType.addFile.name();
                }
                return EventType.add.name();
            }
        });
        // Before-edit events queue nothing; they only make onApplicationEvent take the old
        // snapshot, context and comment before the edit happens.
        strategies.put(BeforeObjectEditEvent.class, new MessageStrategy(false, true, null));
        strategies.put(AfterObjectEditedEvent.class, new MessageStrategy(true, false, EventType.edit));
        strategies.put(ChangeStateEvent.class, new MessageStrategy(true, true, EventType.changeState));
        strategies.put(ResponsibleChangedEvent.class,
            new MessageStrategy(true, true, EventType.changeResponsible));
        strategies.put(MassAttrChangeEvent.class, new MessageStrategy(true, true, EventType.changeMassAttr));
        strategies.put(BindMassMasterSlaveEvent.class,
            new MessageStrategy(true, true, null)
            {
                @Override
                public String getEventType(AbstractProcessEvent<?> event)
                {
                    // The master flag picks bindMassSlave when true and bindToMassMaster when
                    // false.
                    return ((BindMassMasterSlaveEvent)event).isMaster() ? EventType.bindMassSlave.name()
                            : EventType.bindToMassMaster.name();
                }
            });
    }

    /**
     * Builds the action context now, while the objects are loaded in the current transaction, then
     * registers a Spring transaction synchronization that, after commit, runs the action as
     * superuser in a new transaction. registerSynchronization needs active Spring synchronization;
     * its exception is rethrown unchecked.
     */
    public void executeAsyncEvActionAsSyncInNewTrans(final BOInfo boInfo,
            final IHasObjectBOContext<?> context,
            final EventInfo eventInfo,
            final EventAction action,
            final int newDepth)
    {
        try
        {
            final EventActionContext eventContext = createContext(context, boInfo, eventInfo);
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter()
            {
                @Override
                public void afterCommit()
                {
                    try
                    {
                        TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                coreSecurityUtils.runAsSuperUser("eventActionProcessor",
                                    new Runnable()
                                    {

                                        @Override
                                        public void run()
                                        {
                                            // The new transaction gets a fresh BOProcessInfo whose
                                            // depth is newDepth, so events raised by the action
                                            // are processed one level deeper.
                                            clearProcessInfo();
                                            BOProcessInfo newInfo = getProcessInfo();
                                            newInfo.depth = newDepth;
                                            // The context objects were loaded in the transaction
                                            // that has now committed; refreshing re-reads their
                                            // state through the new session before the action uses
                                            // them.
                                            refreshBindings(eventContext);
                                            eventActionExecutor.doEventAction(eventContext, action);
                                        }
                                    });
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        // Failures after commit are only logged and cannot undo the committed
                        // transaction.
                        LOG.warn(e.getMessage(), e);
                    }
                }
            });
        }
        catch (Exception e)
        {
            // Throwables.propagate rethrows runtime exceptions and errors unchanged and wraps
            // checked ones.
            throw Throwables.propagate(e);
        }
    }

    @Override
    public void onApplicationEvent(AbstractProcessEvent<?> event)
    {
        ensureInitialized();
        if (skip())
            return;
        // Null means the event concerns a temporary object, an image taken from RTF, or a source
        // object that failed to load; such events are ignored.
        IUUIDIdentifiable subject = getSubject(event);
        if (subject == null)
        {
            return;
        }
        String uuid = subject.getUUID();
        // For a created object that has a source, subject is the loaded source object, so uuid and
        // sourceUuid differ; in every other case they are equal.
        String sourceUuid = ((IUUIDIdentifiable)event.getSource()).getUUID();
        // The strategy is looked up only after the subject check, so an unknown event class with
        // an ignored subject is dropped without an error being logged.
        MessageStrategy strategy = strategies.get(event.getClass());
        if (null == strategy)
        {
            LOG.error("Unknown event type: {}", event.getClass());
            return;
        }
        String eventType = strategy.getEventType(event);
        if (!(subject instanceof IHasMetaInfo))
        {
            return;
        }
        BOProcessInfo info = getProcessInfo();
        // For example, once a nested run has set depth to 8, every further event in that
        // transaction is logged and dropped.
        if (MAX_DEPTH <= info.depth)
        {
            LOG.warn("Skipping event for object with uuid {} because depth exceeded", uuid);
            return;
        }
        // When the recorded object is not the event's own source, the root process context is used
        // instead of the event's context.
        IHasObjectBOContext<?> context =
                !StringUtilities.equals(uuid, sourceUuid) ? info.getContext() : event.getContext();
        BOInfo boInfo = info.get(subject);
        // Only the first event for this object takes the snapshot, so it shows the object before
        // any later recorded change.
        if (null == boInfo.oldSubject && null != subject)
        {
            boInfo.oldSubject = serializationHelper.serializeObject((IHasMetaInfo)subject);
        }
        // комментарий берется только на корневом уровне процесса (для скрипта - на втором)
        if ((info.isRootIsScript() ? 2 : 1) == info.level && null == boInfo.comment)
        {
            // For example, when a script runs an edit operation, the script holds level 1 and the
            // edit holds level 2 while its events arrive, so the edit's comment is taken; comments
            // from deeper nested processes are ignored.
            boInfo.comment = getComment(context);

        }
        if (null == boInfo.getContext())
        {
            // The first context seen for the object is kept and later used to build the action
            // context.
            boInfo.context = context;
        }
        if (strategy.needQueue())
        {
            // The user taken from a root script, if any, takes precedence over the current session
            // user.
            String userUUID =
                    info.getUserUUID() != null ? info.getUserUUID() : springContext.getCurrentUserUuid();
            EventInfo eventInfo =
                    new EventInfo(((IHasMetaInfo)subject).getMetaClass(), eventType, sourceUuid, userUUID);
            // An event equal to one already recorded is dropped, so the first event's user is
            // kept.
            if (!boInfo.events.contains(eventInfo))
            {
                boInfo.events.add(eventInfo);
            }
        }
    }

    /**
     * Runs before each business process and each script. It keeps the context of the first
     * BOProcess only, sets the user on every script start, fixes the root-is-script flag once, and
     * then raises the level.
     */
    public void startProcess(boolean isScript, String userUUID, ApplicationEvent event)
    {
        ensureInitialized();
        if (skip())
            return;
        BOProcessInfo info = getProcessInfo();
        // запоминаем контекст корневого бизнес-процесса
        if (event.getSource() instanceof BOProcess && null == info.getContext())
        {
            info.setContext(
                (IHasObjectBOContext<?>)((BOProcess)event.getSource()).getContext());
        }
        if (isScript)
        {
            // Each script start replaces the stored user, including with null when the script has
            // no user.
            info.setUserUUID(userUUID);
        }
        info.setRootIsScript(isScript);
        info.startProcess();
    }

    /**
     * Lowers the level and acts only when it reaches zero. For example, a script that runs a
     * process goes to level 1 and then 2; stopping the process gives 1 and returns, and stopping
     * the script gives 0 and runs the actions.
     */
    public void stopProcess(BOProcess process, EventStatus status)
    {
        ensureInitialized();
        if (skip())
            return;
        BOProcessInfo info = getProcessInfo();
        int level = info.stopProcess();
        // при ошибке накопленные события сбрасываются
        // Дожидаемся окончания всего процесса
        if (EventStatus.FAIL.equals(status))
        {
            if (0 == level)
            {
                clearProcessInfo();
            }
            return;
        }
        else if (0 != level)
        {
            return;
        }
        // The record is removed before actions run, so events raised by the actions in this
        // transaction go into a new BOProcessInfo rather than the one being iterated.
        clearProcessInfo();
        // For example, with info.depth 7 the new depth is 8, so nothing is run and each collected
        // object is only logged.
        if (MAX_DEPTH <= getNewDepth(info))
        {
            for (String objUuid : info.objects.keySet())
            {
                LOG.warn("Skipping events for object with uuid {} because depth exceeded", objUuid);
            }
            return;
        }
        try
        {
            doEvents(info);
        }
        catch (Throwable e)
        {
            LOG.error(e.getMessage());
            LOG.debug(e.getMessage(), e);
            // Without a BOProcess, as after a script, the original failure is rethrown.
            if (null == process)
            {
                throw e;
            }
            IHasObjectBOContext<IUUIDIdentifiable> context =
                    (IHasObjectBOContext<IUUIDIdentifiable>)process.getContext();
            String errorDetails, message;
            Throwable rootCause = ExceptionsUtil.getRootCause(e);
            // A readable root cause with a UI message supplies the details; otherwise a generic
            // localized message is used.
            if (rootCause instanceof IReadableException
                    && ((IReadableException)rootCause).getUiMessage() != null)
            {
                errorDetails = ((IReadableException)rootCause).getUiMessage();
            }
            else
            {
                errorDetails = messages.getMessage("EventAction.error");
            }
            message = operationHelper.generateOperationExceptionMessage(context, process, errorDetails);
            throw new OperationException(message, true);
        }
    }

    /**
     * Returns true when an action must be skipped. The pair counter is incremented on every call,
     * so the eighth check of the same event/action pair skips it. Separately, an action is skipped
     * when the context's change log has no records and newDepth has reached MIN_DEPTH_TO_ABORT.
     */
    boolean needInterrruptedProcessing(EventInfo eventInfo,
            EventAction action,
            IHasObjectBOContext<?> context,
            int newDepth)
    {
        boolean debugEnabled = LOG.isDebugEnabled();
        if (getNewValueEventsCounter(new Pair<EventInfo, EventAction>(eventInfo, action)) >= MAX_DEPTH)
        {
            if (debugEnabled)
            {
                LOG.debug("     Processing interrupted because depth exceeded.");
            }
            return true;
        }
        if (context.getChangeLog().getRecords(false).isEmpty()
                && newDepth >= EventActionConfig.MIN_DEPTH_TO_ABORT)
        {
            if (debugEnabled)
            {
                LOG.debug("         Processing action interrupted: new depth = {}", newDepth);
            }
            return true;
        }
        return false;
    }

    /**
     * Removes the current transaction's record. It needs an active transaction: with none,
     * getTransaction returns null and ConcurrentHashMap rejects the null key, which surfaces as a
     * RuntimeException.
     */
    private void clearProcessInfo()
    {
        try
        {
            Transaction tx = txManager.getTransaction();
            processes.remove(tx);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reloads the subject, the source and the user by UUID, each becoming null if it cannot be
     * loaded; subject and currentSubject are the same object. The old-subject wrapper is built
     * only for event types that declare an old subject.
     */
    private EventActionContext createContext(IHasObjectBOContext<?> context,
            BOInfo boInfo,
            EventInfo eventInfo)
    {
        // The meta class comes from the context's object FQN, not from the EventInfo's meta class.
        MetaClass metaClass = metainfoService.getMetaClass(context.getObjectFqn());
        IUUIDIdentifiable subject = getSafe(boInfo.getUuid());
        IUUIDIdentifiable currentSubject = subject;
        IUUIDIdentifiable sourceObject = getSafe(eventInfo.source);
        EventActionOldSubjectDtObject oldSubject =
                eventInfo.getEvent().hasOldSubject() ? new EventActionOldSubjectDtObject(boInfo.oldSubject,
                    resolverUtils, scriptDtoHelper) : null;
        Object currentEmployee = getSafe(eventInfo.getUser());
        Map<String, Object> bindings = getBindings(boInfo, subject, oldSubject, currentSubject,
            sourceObject, currentEmployee);
        return new EventActionContext(metaClass, subject, currentSubject, sourceObject, oldSubject, bindings);
    }

    /**
     * All actions are run with superuser rights under the name eventActionProcessor.
     */
    private void doEvents(final BOProcessInfo info)
    {
        coreSecurityUtils.runAsSuperUser("eventActionProcessor", new Runnable()
        {
            @Override
            public void run()
            {
                doEventsAsSuperUser(info);
            }
        });
    }

    /**
     * For each object and each recorded event, fetches the actions bound to the event name and
     * meta class and handles the enabled ones according to their transaction type. NEW_TX events
     * that go to the queue are collected per object and sent in one message after all its events.
     */
    private void doEventsAsSuperUser(BOProcessInfo info)
    {
        boolean debugEnabled = LOG.isDebugEnabled();
        // One new depth, the current depth plus one, is used for every action in this pass.
        int newDepth = getNewDepth(info);
        for (BOInfo boInfo : info.objects.values())
        {
            IHasObjectBOContext<?> context = boInfo.context;
            if (debugEnabled)
            {
                LOG.debug("Processing object: {}", boInfo.uuid);
            }
            Set<EventInfo> newTxEvents = Sets.newHashSet();
            for (EventInfo eventInfo : boInfo.events)
            {
                if (debugEnabled)
                {
                    LOG.debug("  Processing event: {}. Source: {}.", eventInfo.event, eventInfo.source);
                }
                Collection<EventAction> actions =
                        eventActionService.getEventActions(eventInfo.event.name(), eventInfo.metaClass);

                if (!actions.isEmpty())
                {
                    // Serializes the object's current state once for each event that has actions,
                    // so actions and queued messages see the state after the process.
                    fillSerializedSubject(boInfo);
                }

                for (EventAction action : actions)
                {
                    if (!action.isOn())
                    {
                        continue;
                    }
                    if (debugEnabled)
                    {
                        LOG.debug("    Processing action: {}:'{}' in mode {}. ",
                            new Object[] {action.getCode(), action.getTitle(), action.getTxType()});
                    }
                    if (needInterrruptedProcessing(eventInfo, action, context, newDepth))
                    {
                        continue;
                    }
                    switch (action.getTxType())
                    {
                        case CURRENT_TX:
                            // Each CURRENT_TX action starts with a fresh BOProcessInfo at
                            // newDepth, so the events it raises are collected and run one level
                            // deeper when its own processes stop.
                            clearProcessInfo();
                            BOProcessInfo newInfo = getProcessInfo();
                            newInfo.depth = newDepth;
                            eventActionExecutor.doEventAction(createContext(context, boInfo, eventInfo), action);
                            break;
                        case NEW_TX:
                            // без синхронного режима действие отправляется в очередь
                            if (!EventActionConfig.PROCESS_ASYNC_EVENT_ACTIONS_AS_SYNC.get().booleanValue()
                                    && newDepth <= 1)
                            {
                                // Queued only when synchronous mode is off and newDepth is at most
                                // 1, that is, when info.depth is 0 or less; every deeper chain
                                // runs after commit in a new transaction instead.
                                newTxEvents.add(eventInfo);
                            }
                            else
                            {
                                executeAsyncEvActionAsSyncInNewTrans(boInfo, context, eventInfo, action, newDepth);
                            }
                            break;
                        default:
                            LOG.error("Unsupported txType '{}' for action '{}'",
                                action.getTxType(),
                                action.getCode());
                            break;
                    }
                }
            }
            if (!newTxEvents.isEmpty())
            {
                // Sends the queued events with the current depth, not newDepth, together with the
                // new and old JSON snapshots of the object.
                eventActionMessageSender.send(boInfo, newTxEvents, info.depth, boInfo.getSubject(),
                    boInfo.getOldSubject());
            }
        }
    }

    /**
     * Double-checked initialization: the collaborator beans are fetched from the Spring context
     * once, under the lock, and the volatile flag lets later calls skip the lock.
     */
    private void ensureInitialized()
    {
        if (!initialized)
        {
            initializationLock.lock();
            try
            {
                if (!initialized)
                {
                    eventActionService = springContext.getBean(EventActionService.class);
                    eventActionMessageSender = springContext.getBean(EventActionMessageSender.class);
                    eventActionExecutor = springContext.getBean(EventActionExecutor.class);
                    scriptDtoHelper = springContext.getBean(ScriptDtOHelper.class);
                    prefixObjectLoaderService = springContext.getBean(IPrefixObjectLoaderService.class);
                    initialized = true;
                }
            }
            finally
            {
                initializationLock.unlock();
            }
        }
    }

    /**
     * Serializes the object's current state into boInfo.subject. A missing object is logged at
     * debug level and any other failure as a warning; both leave the previous value in place.
     */
    private void fillSerializedSubject(BOInfo boInfo)
    {
        try
        {
            if (boInfo.getUuid() != null)
            {
                IUUIDIdentifiable subject = prefixObjectLoaderService.get(boInfo.getUuid());
                boInfo.subject = serializationHelper.serializeObject((IHasMetaInfo)subject);
            }
        }
        catch (ObjectNotFoundException e)
        {
            LOG.debug(e.getMessage(), e);
        }
        catch (Exception e)
        {
            LOG.warn("Can't serialize subject for event", e);
        }
    }

    /**
     * Bindings passed to the action; any value may be null, including the comment when it was not
     * captured at the root level.
     */
    private Map<String, Object> getBindings(BOInfo boInfo,
            IUUIDIdentifiable subject,
            EventActionOldSubjectDtObject oldSubject,
            IUUIDIdentifiable currentSubject,
            IUUIDIdentifiable source,
            Object currentEmployee)
    {
        Map<String, Object> bindings = Maps.newHashMap();
        bindings.put("subject", subject);
        bindings.put("currentSubject", currentSubject);
        bindings.put("sourceObject", source);
        bindings.put("oldSubject", oldSubject);
        bindings.put("user", currentEmployee);
        bindings.put("comment", boInfo.comment);
        // The IP address comes from the Spring context of the thread running the actions.
        bindings.put("ip", springContext.getUserIP());
        return bindings;
    }

    @SuppressFBWarnings("NP_NONNULL_PARAM_VIOLATION")
    private String getComment(IHasObjectBOContext<?> context)
    {
        IProperties initialValues = context.getInitialValues();
        return (String)initialValues.getProperty("@comment", null);
    }

    private int getNewDepth(BOProcessInfo info)
    {
        return info.depth + 1;
    }

    /**
     * Increments the count for this event/action pair in the shared map held by
     * EventActionConfig.EVENTS_COUNTER and returns the new value; the first call returns 1. Pair
     * equality relies on EventInfo equality, which ignores the user.
     */
    private int getNewValueEventsCounter(Pair<EventInfo, EventAction> key)
    {
        Map<Pair<EventInfo, EventAction>, Integer> eventsCounter = EventActionConfig.EVENTS_COUNTER.get();
        Integer count = eventsCounter.get(key);
        int newCount = 1;
        if (count != null)
        {
            newCount = count.intValue() + 1;
        }
        eventsCounter.put(key, newCount);
        EventActionConfig.EVENTS_COUNTER.set(eventsCounter);
        return newCount;
    }

    /**
     * Returns the record for the current transaction, creating and registering it on first use.
     * Outside a transaction each call returns a new, unstored object, so the level and any
     * collected events are not kept between calls.
     */
    private BOProcessInfo getProcessInfo()
    {
        try
        {
            final Transaction tx = txManager.getTransaction();
            if (null == tx)
            {
                // вне транзакции информация о процессе не сохраняется
                return new BOProcessInfo();
            }
            BOProcessInfo info = processes.get(tx);
            if (null != info)
            {
                return info;
            }
            info = new BOProcessInfo();
            processes.put(tx, info);
            tx.registerSynchronization(new BaseSynchronization() // по завершении транзакции информация удаляется
            {
                @Override
                public void afterCompletion(int status)
                {
                    // Runs after commit or rollback alike, so the map never keeps records for
                    // finished transactions.
                    processes.remove(tx);
                }
            });
            return info;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads an object by UUID, returning null for a null UUID or for any loading failure.
     */
    private IUUIDIdentifiable getSafe(String uuid)
    {
        if (uuid == null)
        {
            return null;
        }
        try
        {
            return prefixObjectLoaderService.get(uuid);
        }
        catch (Exception e)
        {
            LOG.debug(e.getMessage());
            return null;
        }
    }

    /**
     * For a created object that carries a source, the event is moved to the object named by that
     * source: a source starting with "tempUuid", an image taken from RTF, or a source that fails
     * to load gives null. Every other event keeps its own source object.
     */
    private IUUIDIdentifiable getSubject(AbstractProcessEvent<?> event)
    {
        IUUIDIdentifiable subject = (IUUIDIdentifiable)event.getSource();
        if (event instanceof AfterObjectCreatedEvent)
        {
            String uuid = subject.getUUID();
            if (subject instanceof IHasSource)
            {
                uuid = ((IHasSource)event.getSource()).getSource();
                if (uuid.startsWith("tempUuid"))
                {
                    return null;
                }
                try
                {
                    subject = prefixObjectLoaderService.get(uuid);
                    if ((subject instanceof File) && ((File)subject).isImgFromRTF())
                    {
                        return null;
                    }
                    return subject;
                }
                catch (PrefixObjectLoaderException e)
                {
                    LOG.warn(e.getMessage());
                    LOG.debug(e.getMessage(), e);
                    return null;
                }
            }
        }
        return subject;
    }

    /**
     * A null binding is only logged; any other object is re-read through the given session.
     */
    private void refreshBinding(Session session, String bindingTitle, Object object)
    {
        if (null == object)
        {
            LOG.debug("eventAction script binding '" + bindingTitle + "' is null.");
        }
        else
        {
            session.refresh(object);
        }
    }

    private void refreshBindings(EventActionContext eventContext)
    {
        // Uses the session bound to the current transaction, so this must run inside the new
        // transaction started after commit.
        Session session = sessionFactory.getCurrentSession();
        refreshBinding(session, "subject", eventContext.getSubject());
        refreshBinding(session, "currentSubject", eventContext.getCurrentSubject());
        refreshBinding(session, "sourceObject", eventContext.getSourceObject());
        refreshBinding(session, "user", eventContext.getBindings().get("user"));
    }

    /**
     * While the Spring context reports isAdvImport, every entry point returns early, so no levels
     * are counted and no events are recorded or run.
     */
    private boolean skip()
    {
        if (springContext.isAdvImport())
        {
            LOG.debug("Skip event action for user advimport");
            return true;
        }
        return false;
    }

}
