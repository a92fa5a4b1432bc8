package ru.weldalix.core.server.plannedevent;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;
import com.googlecode.functionalcollections.Injector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.lock.ObjectsLockService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.objectloader.ObjectNotFoundException;
import ru.weldalix.core.server.plannedevent.events.PEForSubjectCreateMessage;
import ru.weldalix.core.server.plannedevent.events.PESubjectRuleTransactionDao;
import ru.weldalix.core.server.plannedevent.events.PlannedEventQueueSender;
import ru.weldalix.core.server.util.log.ChangeRecord;
import ru.weldalix.core.server.wf.HasState;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.plannedevent.AddEventByRuleAction;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfo.shared.eventaction.PlannedEventRule;

/**
 * Дополнительные методы работы с планируемыми событиями
 *
 */
@Component
@DependsOn("sessionFactory")
public class PlannedEventDao
{
    private final static Logger LOG = LoggerFactory.getLogger(PlannedEventDao.class);
    
    @Inject
    private PlannedEventService             plannedEventService;

    @Inject
    private PESubjectRuleTransactionDao peSubjectRuleTrDao;

    @Inject
    private PlannedEventQueueSender         sender;

    @Inject
    private EventActionService eventActionService;

    @Inject
    private MetainfoServicePersister        persister;

    @Inject
    private MetainfoService                 metainfoService;

    @Inject
    private Dispatch                        dispatch;

    @Inject
    private MetaStorageService              metaStorage;

    @Inject
    @Named("sessionFactory")
    SessionFactory sessionFactory;

    @Inject
    private ObjectsLockService lock;

    @Inject
    private IPrefixObjectLoaderService loader;

    /**
     * Добавляет события, связанные с действием регламента @code(action), учитывая его пометку о включении
     * @param action действие
     */
    public void addPlannedEventsForAction(EventAction action) throws DispatchException
    {
        // Only enabled actions whose event fires at the onset time of an attribute are queued; all
        // other event types and disabled actions are ignored without error.
        if (EventType.onsetTimeOfAttr.equals(action.getEvent().getEventType()) && (action.isOn()))
        {
            PlannedEventRule plannedEvent = (PlannedEventRule)action.getEvent();
            addEventByRule(action, plannedEvent);
        }
    }

    /**
     * Добавляет события, связанные с действиями регламента @code(actionsToReplan) 
     * @param actionsToReplan список действий, для которых необходимо произвести перепланирование
     */
    public void addPlannedEventsForActions(List<EventAction> actionsToReplan) throws DispatchException
    {
        // Actions are queued one at a time, in list order; if one dispatch fails, the actions
        // after it are not queued.
        for (EventAction action : actionsToReplan)
        {
            addPlannedEventsForAction(action);
        }
    }

    /**
     * Устанавливает изменения в связанных событиях в зависимости от типа изменения.
     * Если атрибут с типом dateTime или backTimer, то создает новые, если это тип ссылочного объекта, то создает новые события.
     */
    public void changeObjectActions(final Collection<ChangeRecord> changes, final IUUIDIdentifiable subject)
    {
        // The state is read once, before the loop; a subject that does not implement HasState has
        // a null state and is never treated as being in a final state.
        String state = getState(subject);

        // The final-state check depends only on the first change's class and on the subject's
        // state, so it runs once and then this flag is cleared.
        boolean needCheckEndStage = true;
        for (ChangeRecord change : changes)
        {
            ClassFqn fqn = change.getAttribute().getMetaClass().getFqn();
            //проверяем на выставленность состояния только один раз
            if (needCheckEndStage && containInEndingStage(fqn, state))
            {
                //не шедулим все события для объекта, который в конечном состоянии
                return;
            }
            needCheckEndStage = false;

            // A date change replans only when some enabled rule uses this attribute on the class;
            // the old class and the new class are the same here.
            if (((change.getOldVal() instanceof Date) || (change.getNewVal() instanceof Date))
                    && !getPlannedEventRuleUUIDs(fqn, change.getId()).isEmpty())
            {
                replanEventsBlock(fqn, fqn, subject).apply(change.getId());
            }
            else if ("backTimer".equals(change.getAttribute().getType().getCode()))
            {
                // The new value may be a bare Status, a BackTimerDto or something else; anything
                // else gives null, so old events are still deleted but none are created.
                Status newStatus = getNewStatus(change.getNewVal());

                // Existing events for this timer are always removed first; they are planned again
                // only if the timer is now ACTIVE, so a paused or stopped timer is left with no
                // events.
                deleteOldPlannedEvents(fqn, change.getId(), subject);
                if (Status.ACTIVE.equals(newStatus))
                {
                    createNewPlannedEvents(fqn, change.getId(), subject);
                }
            }
            else if ("metaClass".equals(change.getAttribute().getType().getCode()) && change.getNewVal() != null)
            {
                // A type change with a null new value is skipped entirely; a null old value makes
                // the old and new class the same, so replanning uses one class for both steps.
                MetaClass newMetaClass = metainfoService.getMetaClass((ClassFqn)change.getNewVal());
                MetaClass oldMetaClass = (change.getOldVal() != null) ? metainfoService.getMetaClass((ClassFqn)change.getOldVal()) : newMetaClass;

                // выбираем атрибуты старого и нового классов, для них выясняем, нужно ли перепланирование
                Collection<Attribute> attrUnion = ImmutableList.<Attribute> builder().addAll(oldMetaClass.getAttributes()).addAll(newMetaClass.getAttributes()).build();
                // Attributes from both classes are checked, so events tied only to the old class
                // are deleted and events tied only to the new class are created; a code found in
                // both classes is handled once, because the codes are kept in a set.
                Set<String> attrCodesToReplan = FunctionalIterables.make(attrUnion).inject(Sets.<String> newHashSet(),
                        needToReplanEvents(oldMetaClass.getFqn(), newMetaClass.getFqn()));
                FunctionalIterables.make(attrCodesToReplan).each(replanEventsBlock(oldMetaClass.getFqn(), newMetaClass.getFqn(), subject));
            }
        }
    }

    /**
     * Обновляет запланированные события при смене состояния объекта:
     * удаляет их при переходе в конечное состояние и создает заново при выходе из него
     */
    public void changeStageActions(final ClassFqn fqn, IUUIDIdentifiable subject, String stateFrom) throws Exception
    {
        // Both checks below can be true at once, for a move between two final states; deletion
        // then runs before creation, so the events are planned again.
        String state = getState(subject);
        //текущее состояние объекта конечное
        if (containInEndingStage(fqn, state))
        {
            // An empty attribute code matches only rules whose attribute is the empty string,
            // because getPlannedEventRuleUUIDs compares codes for exact equality.
            deleteOldPlannedEvents(fqn, "", subject);
        }
        //предыдущее состояние объекта было конечным
        if (containInEndingStage(fqn, stateFrom))
        {
            createNewPlannedEvents(fqn, "", subject);
        }
    }

    /**
     * Генерит события в связи с создание/изменение таймера и пр. событий оповещения
     */
    public void createNewPlannedEvents(ClassFqn fqn, String attribute, IUUIDIdentifiable source)
    {
        // Rules already sent for this subject in the current transaction are filtered out, so
        // several changes in one transaction send each rule at most once.
        List<String> elements = getPlannedEventRuleUUIDs(fqn, attribute);
        //отсеиваем UUIDы уже обработанных регламентов
        elements = peSubjectRuleTrDao.filterElementsTransactionUnique(source.getUUID(), elements);
        // Nothing is sent and nothing is recorded when no rules remain after filtering.
        if (!elements.isEmpty())
        {
            // The message is sent before the rules are recorded as handled; if the send throws,
            // they are not recorded and a later call can send them again.
            sender.send(new PEForSubjectCreateMessage(source.getUUID(), elements));
            peSubjectRuleTrDao.addElements(source.getUUID(), elements);
        }
    }

    /**
     * Удаление запланированных событий с блокировкой
     * Удаление выполняется в новой транзакции.
     * 
     * @param eventUUIDs список событий для удаления
     */
    public void deleteEventsWithLockInNewTx(final List<String> eventUUIDs)
    {
        // The event UUIDs are locked for the whole new transaction and unlocked in finally, even
        // if the transaction fails.
        lock.lock(eventUUIDs);
        try
        {
            // The delete runs in a new transaction, separate from the caller's, so it commits or
            // rolls back on its own.
            TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
            {

                @Override
                public void run()
                {
                    // The session is taken inside run(), so it is the session of the new
                    // transaction and not the caller's.
                    Session session = sessionFactory.getCurrentSession();
                    for (String uuid : eventUUIDs)
                    {
                        try
                        {
                            PlannedEvent event = (PlannedEvent)loader.load(uuid);
                            session.delete(event);
                        }
                        catch (ObjectNotFoundException e)
                        {
                            // An event that is already gone is logged at debug level and skipped,
                            // so the other deletions still go ahead.
                            if (LOG.isDebugEnabled())
                            {
                                LOG.debug("Event " + uuid + " already deleted"); //$NON-NLS-1$//$NON-NLS-2$
                            }
                        }
                    }

                }
            });
        }
        finally
        {
            lock.unlock(eventUUIDs);
        }
    }

    /**
     * Удаляет все события, связанные с классом source и регламентом, генерящим событие типа
     * category по атрибуту attribute
     */
    public void deleteOldPlannedEvents(ClassFqn fqn, String attrCode)
    {
        // This deletes the events of every subject of the class, not of one object.
        plannedEventService.dropEvents(getSession(), PlannedEvent.class,
            getPlannedEventRuleUUIDs(fqn, attrCode));
    }

    /**
     * Удаляет все события, связанные с классом source и регламентом, генерящим событие типа
     * category по атрибуту attribute
     */
    public void deleteOldPlannedEvents(ClassFqn fqn, String attrCode, IUUIDIdentifiable suject)
    {
    	// Same as above, but only the given subject's events are deleted.
    	plannedEventService.dropEvents(getSession(), PlannedEvent.class,
                getPlannedEventRuleUUIDs(fqn, attrCode), suject.getUUID());
    }

    /**
     * Удаляет все события предусмотренные регламентом
     */
    public void deleteOldPlannedEvents(EventAction eventAction)
    {
        PlannedEventRule plannedEvent = (PlannedEventRule)eventAction.getEvent();
        List<ClassFqn> fqns = eventAction.getLinkedClasses();

        for (ClassFqn fqn : fqns)
        {
            // Each linked class is searched for enabled rules that use this action's attribute.
            plannedEventService.dropEvents(getSession(), PlannedEvent.class,
                getPlannedEventRuleUUIDs(fqn, plannedEvent.getAttribute()));
        }
    }

    /**
     * Удаляет события по uuid
     */
    public void deleteOldPlannedEvents(String uuid)
    {
        plannedEventService.dropEvents(getSession(), PlannedEvent.class, uuid);
    }

    /**
     * Удаляет все регламенты, которые зависят от объекта source
     * и генерят событие типа category по атрибуту attribute
     */
    public void deletePlannedEventRules(ClassFqn fqn, String attrCode)
    {
        // предварительно удаляет связанные события
        deleteOldPlannedEvents(fqn, attrCode);

        ArrayList<EventAction> toDelete = new ArrayList<>();
        // With a null class or null code no rules are deleted, but the events for them were
        // already dropped above.
        if (attrCode != null && fqn != null)
        {
            // Matches are collected first and deleted afterwards, so the list being iterated is
            // not changed while the loop runs.
            for (EventAction eventAction : eventActionService.getEventActions(EventType.onsetTimeOfAttr.name(), fqn))
            {
                PlannedEventRule rule = (PlannedEventRule)eventAction.getEvent();
                if (attrCode.equals(rule.getAttribute()))
                {
                    toDelete.add(eventAction);
                }
            }
            for (EventAction eventAction : toDelete)
            {
            	// Удаляем само событие
                persister.deleteEventAction(eventAction);
            }
        		
        }
    }

    /**
     * Получает список конечных состояний для объекта типа @link(fqn).
     */
    public List<String> getEndingStageCodes(ClassFqn fqn)
    {
        // This always returns an empty list, so containInEndingStage is always false and no state
        // counts as final.
        return new ArrayList<String>();
    }

    /**
     *  Возвращает список всех событий эскалации для заявки
     *  @param subjectUUID UUID заявки
     */
    public Collection<? extends PlannedEvent> getEscalationEvents(String subjectUUID)
    {
        // An escalation event is any event whose escalation code is set.
        Query query = getSession().createQuery("from " + PlannedEvent.class.getName() + " where subject=:subject and escalationCode is not null");
        query.setParameter("subject", subjectUUID);
        return query.list();
    }

    public Collection<? extends PlannedEvent> getEscalationEvents(String subjectUUID,
            Collection<String> escCodes)
    {
        Query query = getSession().createQuery("from " + PlannedEvent.class.getName() + " where subject=:subject and escalationCode in (:escCodes)");
        query.setParameter("subject", subjectUUID);
        // Hibernate expands the collection into an IN list.
        query.setParameterList("escCodes", escCodes);
        return query.list();
    }

    /**
     * Получает список регламентов, которые зависят от объекта subject,
     * генерят событие типа category по атрибуту attribute
     * 
     * @param fqn класс, от объекта которого зависят регламенты
     * @param attrCode код атрибута, по данным которого генерятся события
     * @return массив uuid правил, которые отвечают указанным требованиям
     */
    public List<String> getPlannedEventRuleUUIDs(ClassFqn fqn, String attrCode)
    {
        ArrayList<String> result = new ArrayList<>();
        // A null class or null code gives an empty list. Only enabled actions are searched, so
        // disabled rules are never matched.
        if (attrCode != null && fqn != null)
        {
            for (EventAction eventAction : eventActionService.getOnEventActions(EventType.onsetTimeOfAttr.name(), fqn))
            {
                PlannedEventRule rule = (PlannedEventRule)eventAction.getEvent();
                if (attrCode.equals(rule.getAttribute()))
                {
                    result.add(eventAction.getCode());
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Проверяет наличие запланированного события в системе, созданного по атрибуту attrCode
     * 
     * @param attrCode код атрибута, по данным которого генерятся события
     * @return true если существует запланированное событие 
     */
    public boolean hasPlannedEventRule(String attrCode)
    {
        // This searches enabled onset-time rules in every class. attrCode must not be null, or
        // equals throws.
        for (EventAction eventAction : eventActionService.getOnEventActions(EventType.onsetTimeOfAttr.name()))
        {
            PlannedEventRule rule = (PlannedEventRule)eventAction.getEvent();
            if (attrCode.equals(rule.getAttribute()))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Возвращает все события до заданной даты
     */
    public <T extends PlannedEvent> List<T> listActualEvent(Date tillDate)
    {
        Criteria criteria = getSession().createCriteria(PlannedEvent.class);
        // The comparison is strict: an event dated exactly at tillDate is excluded. The sort by
        // date, then subject, then action code gives a stable order.
        criteria.add(Restrictions.lt("eventDate", tillDate));
        criteria.addOrder(Order.asc("eventDate"));
        criteria.addOrder(Order.asc("subject"));
        criteria.addOrder(Order.asc("eventActionCode"));

        return criteria.list();
    }
    
    /** Возвращает все события */
    public <T extends PlannedEvent> List<T> listAllActualEvent()
    {
        Criteria criteria = getSession().createCriteria(PlannedEvent.class);
        criteria.addOrder(Order.asc("eventDate"));
        return criteria.list();
    }
    
    /**
     * Удаляет все события до заданной даты
     * @param rejectionDate дата, до которой удалять события
     */
    public void removeEvent(Date rejectionDate)
    {
        List<PlannedEvent> eventsForRemove = listActualEvent(rejectionDate);
        if (!eventsForRemove.isEmpty())
        {
            for (PlannedEvent event : eventsForRemove)
            {
                // Each event is logged before the delete, because the bulk HQL delete below gives
                // no per-row record.
                LOG.info("Planned event {} with scheduled date '{}' will be removed", event.getId(), event.getEventDate()); //$NON-NLS-1$
            }

            // The bulk delete uses the same strict "<" as listActualEvent, so the set logged
            // matches the set deleted unless rows change in between.
            String HQL = "delete from " + PlannedEvent.class.getName() + " where eventDate <:rejectionDate"; //$NON-NLS-1$ //$NON-NLS-2$
            Query q = getSession().createQuery(HQL).setParameter("rejectionDate", rejectionDate);
            q.executeUpdate();
        }
    }

    /**
     * Добавляет регламент в очередь на генерацию событий для системных элементов
     * @param eventAction действие - регламент
     * @param plannedEventRule запланированное событие по срабатыванию таймера
     */
    private void addEventByRule(EventAction eventAction, PlannedEventRule plannedEventRule) throws DispatchException
    {
        // The rule is queued first, then marked with status 2, then stored both in meta storage
        // and in the action service; if dispatch throws, the status is left unchanged.
        dispatch.execute(new AddEventByRuleAction(eventAction.getCode(), plannedEventRule.getAttribute(), eventAction.getLinkedClasses()));
        plannedEventRule.setStatus(2);
        metaStorage.save(new EventActionContainer(eventAction), "eventAction", eventAction.getCode());
        eventActionService.saveEventAction(eventAction);
    }

    /**
     * Проверяет, что состояние находится в конечном
     */
    private boolean containInEndingStage(ClassFqn fqn, String state)
    {
        if (null == state)
        {
            return false;
        }

        List<String> endingStageCodes = getEndingStageCodes(fqn);
        // A null list of final states is treated as an empty one.
        return endingStageCodes != null && endingStageCodes.contains(state);
    }

    private Status getNewStatus(Object newValue)
    {
        if (newValue instanceof Status)
        {
            return (Status)newValue;
        }
        else if (newValue instanceof BackTimerDto)
        {
            return ((BackTimerDto)newValue).getStatus();
        }
        else
        {
            return null;
        }
    }

    private Session getSession()
    {
        return sessionFactory.getCurrentSession();
    }

    private String getState(IUUIDIdentifiable subject)
    {
        String state = null;
        if (subject instanceof HasState)
        {
            state = ((HasState)subject).getState();
        }
        return state;
    }

    private Injector<Set<String>, Attribute> needToReplanEvents(final ClassFqn oldFqn, final ClassFqn newFqn)
    {
        return new Injector<Set<String>, Attribute>()
        {
            @Override
            public Set<String> apply(Set<String> memo, Attribute input)
            {
                // отбираем все атрибуты, привязанные к регламентам и имеющие дату-время
                if (Constants.DATE_TIME_TYPES.contains(input.getType().getCode())
                    && ( !getPlannedEventRuleUUIDs(oldFqn, input.getCode()).isEmpty() || !getPlannedEventRuleUUIDs(newFqn,
                        input.getCode()).isEmpty()))
                {
                    memo.add(input.getCode());
                }
                return memo;
            }
        };
    }

    private Block<String> replanEventsBlock(final ClassFqn oldFqn, final ClassFqn newFqn, final IUUIDIdentifiable subject)
    {
        return new Block<String>()
        {
            @Override
            public void apply(String attrCode)
            {
                // удалить все запланированные события по старому классу и текущему атрибуту
                deleteOldPlannedEvents(oldFqn, attrCode, subject);
                // создать все запланированные события по новому классу и текущему атрибуту 
                createNewPlannedEvents(newFqn, attrCode, subject);
            }
        };
    }

}
