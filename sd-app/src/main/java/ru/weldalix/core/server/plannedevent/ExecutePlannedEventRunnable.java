/*
 * Fires one stored planned event, kept here only by its UUID, as an event-action message. run
 * takes an object lock on the UUID and calls execute inside a transaction. execute loads the
 * event, registers a TransactionSync whose onCommit calls process in a new transaction, and
 * deletes the event row. process signs in as a system user and uses isActual to drop stale events.
 * For escalation events it writes the level to the event log, then sends the message for the
 * action's first linked class.
 */
package ru.weldalix.core.server.plannedevent;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.transaction.TransactionManager;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CoreSecurityUtils;
import ru.weldalix.core.server.TransactionSync;
import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.core.server.eventaction.jms.EventActionMessageSender;
import ru.weldalix.core.server.events.EventService;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.lock.ObjectsLockService;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.objectloader.ObjectNotFoundException;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;

/**
 * Генерация события по плановому событию
 */
public class ExecutePlannedEventRunnable implements Runnable
{
    /** Загрузчик объектов по UUID */
    @Inject
    private IPrefixObjectLoaderService prefixLoader;

    @Inject
    private SessionFactory sessionFactory;

    @Inject
    private EventActionMessageSender eventActionMessageSender;

    @Inject
    private TransactionManager txManager;

    @Inject
    private PlannedEventHelper plannedEventHelper;

    @Inject
    private MetainfoService metainfoService;

    @Inject
    private EventService eventService;

    @Inject
    private ObjectsLockService lock;
    
    @Inject
    private PlannedEventDateCalculator dateCalculator;

    @Inject
    I18nUtil i18nUtil;

    public static final Logger LOG = Logger.getLogger(ExecutePlannedEventRunnable.class);

    private String uuid;
    private static final String USER_NAME = "plannedEvent"; // кому принадлежат созданные события

    /**
     * Генерация события по плановому событию
     * 
     * @param plannedEvent плановое событие
     */
    ExecutePlannedEventRunnable(PlannedEvent plannedEvent)
    {
        // Only the UUID is kept, so execute reloads the event inside its own transaction, not from
        // a possibly stale copy.
        uuid = plannedEvent.getUUID();
    }

    @Inject
    CoreSecurityUtils securityUtils;

    @Override
    public void run()
    {
        // The lock is taken before the transaction starts and released in finally, so it covers
        // the whole transaction, including when it fails.
        lock.lock(Collections.singletonList(uuid));

        try
        {
            TransactionRunner.run(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        execute();
                    }
                    catch (Exception e)
                    {
                        // Checked exceptions from execute are wrapped because Runnable.run cannot
                        // throw them.
                        throw new FxException(e);
                    }
                }
            });
        }
        catch (Throwable t)
        {
            // Any failure, including one raised while committing, is logged here and not rethrown
            // to the caller.
            LOG.error("Error in planned event uprising", t);
        }
        finally
        {
            lock.unlock(Collections.singletonList(uuid));
        }
    }

    /**
     * сгенерировать событие
     * 
     * @throws Exception
     */
    protected void execute() throws Exception
    {
        Session session = sessionFactory.getCurrentSession();
        // If the event is already gone, the loader's ObjectNotFoundException leaves execute, and
        // run only logs it.
        final PlannedEvent plannedEvent = (PlannedEvent)prefixLoader.get(uuid);

        try
        {
            new TransactionSync(txManager)
            {
                @Override
                protected void onCommit()
                {
                    // Processing gets its own new transaction, so a failure while checking or
                    // sending cannot undo the deletion made in the outer one.
                    TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                process(plannedEvent);
                            }
                            catch (Exception e)
                            {
                                throw new FxException(e);
                            }
                        }
                    });
                }
            }.execute();
        }
        catch (Exception e)
        {
            // A failure to register the hook is only logged, and the event is still deleted below.
            LOG.error("Error in send eventActionProcessEvent", e);
        }

        // The row is deleted whether or not the event turns out to be actual, so a stale or fired
        // event is not picked up again.
        session.delete(plannedEvent);
    }

    /**
     * Проверка на актуальность того, что возбуждает плановое событие
     * 
     * @param event объект типа plannedEvent
     * @return boolean <code>true</code> если событие актуально
     */
    private boolean isActual(PlannedEvent event)
    {
        String subjectUUID = event.getSubject();
        EventAction eventAction;
        try
        {
            // The subject is loaded only to prove it still exists, and ObjectNotFoundException
            // means it was deleted.
            prefixLoader.get(subjectUUID);
            eventAction = plannedEventHelper.getEventAction(event.getEventActionCode());
        }
        catch (ObjectNotFoundException e)
        {
            LOG.error("Planned event subject [" + subjectUUID + "] already deleted");
            return false;
        }
        catch (MetaStorageException e)
        {
            LOG.error("Planned event action [" + event.getEventActionCode() + "] already deleted");
            return false;
        }
        EventType eventType = eventAction.getEvent().getEventType();
        // Only actions of type onsetTimeOfAttr or escalation may be fired by a planned event.
        if (!EventType.onsetTimeOfAttr.equals(eventType) && !EventType.escalation.equals(eventType))
        {
            LOG.error("Invalid event action type [" + eventType + "]");
            return false;
        }
        if (!eventAction.isOn())
        {
            LOG.error("EventAction [" + eventAction + "] off");
            return false;
        }
        // Escalation events skip the date check, so only timer-based events have their date
        // recomputed.
        if (!StringUtilities.isEmpty(event.getEscalationCode()))
        {
            return true;
        }
        Date calculatedDate = dateCalculator.calculateEventDate(event.getEventActionCode(), subjectUUID, false);
        Long eventDateLong = null;
        if (event.getEventDate() != null)
        {
            eventDateLong = event.getEventDate().getTime();
        }
        Long calculatedDateLong = null;
        if (calculatedDate != null)
        {
            calculatedDateLong = calculatedDate.getTime();
        }
        // The dates are compared as millisecond values. For example, a stored 10:00:00 and a
        // recalculated 10:05:00 differ, which means the timer moved and this event is dropped as
        // outdated.
        if (!ObjectUtils.equals(eventDateLong, calculatedDateLong))
        {
            LOG.error("Planned event date [" + event.getEventDate() + "] is not actual, actual date ["
                    + calculatedDate + "]");
            return false;
        }
        return true;
    }

    private void logEscalationLevel(PlannedEvent plannedEvent, EscalationSchemeValue scheme)
    {
        EventAction eventAction = plannedEventHelper.getEventAction(plannedEvent.getEventActionCode());
        String eventActionTitle = i18nUtil.getLocalizedTitle(eventAction);

        // in event log event escalation level from 1
        int level = plannedEvent.getEscalationLevel();
        IUUIDIdentifiable subject = prefixLoader.get(plannedEvent.getSubject());
        // The stored level counts from zero, so a stored level of 2 is written to the log as "3".
        eventService.event("escalationLevel", subject, null, String.valueOf(level + 1),
                i18nUtil.getLocalizedTitle(scheme), eventActionTitle);
    }

    /**
     * Порождение события
     * 
     * @param event плановое событие
     */
    private void process(PlannedEvent event)
    {
        // Signing in first makes the checks below and the sent message run as this system user.
        securityUtils.authAsSuperUser(USER_NAME);
        if (!isActual(event))
        {
            return;
        }
        List<ClassFqn> fqns = plannedEventHelper.getEventAction(event.getEventActionCode()).getLinkedClasses();
        EventType eventType = EventType.onsetTimeOfAttr;
        String escalationCode = event.getEscalationCode();

        if (escalationCode != null)
        {
            eventType = EventType.escalation;
            EscalationSchemeValue scheme = metainfoService.getEscalationScheme(escalationCode);
            // A scheme in state "off" suppresses both the log entry and the message, yet execute
            // still deletes the planned event.
            if ("off".equals(scheme.getState()))
            {
                return;
            }
            logEscalationLevel(event, scheme);
        }
        // Only the first linked class of the action goes into the message.
        eventActionMessageSender.send(event, eventType, fqns.get(0));
    }
}
