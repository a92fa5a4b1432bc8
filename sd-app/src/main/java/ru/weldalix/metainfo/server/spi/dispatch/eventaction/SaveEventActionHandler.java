/*
 * Creates or updates an event action sent by the client. In order, it marks metainfo as modified
 * and checks escalation actions whose linked classes changed. It then removes linked classes that
 * are no longer metaclasses, generates a code for a new action, and reconciles planned events for
 * the onsetTimeOfAttr type by comparing the new and stored versions. Finally it logs an add or an
 * edit, gives both versions to the script info cache, and saves the action to meta storage and
 * EventActionService. Planned events are dropped through a dispatched DropEventByRuleAction and
 * added through a JMS message.
 */
package ru.weldalix.metainfo.server.spi.dispatch.eventaction;

import com.google.common.collect.Sets;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.ProcessSettingsLogService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.eventaction.EventActionIdGenerator;
import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.plannedevent.events.AddPlannedEventMessagesMessage;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.plannedevent.DropEventByRuleAction;
import ru.weldalix.core.shared.plannedevent.PlannedEventRuleElementStatus;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.EventActionResponse;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.SaveEventAction;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfo.shared.eventaction.PlannedEventRule;

@Component
public class SaveEventActionHandler
        extends TransactionalActionHandler<SaveEventAction, EventActionResponse>
{
    @Inject
    private EventActionIdGenerator idGenerator;

    @Inject
    private MetainfoServiceBean metainfoService;

    @Inject
    private EventActionService eventActionService;

    @Inject
    private MetaStorageService metaStorage;

    @Inject
    private EventActionEscalationChecker escalationChecker;

    @Inject
    private MessageFacade messages;

    @Inject
    private Dispatch dispatch;

    @Inject
    private JmsTemplate jmsTemplate;

    @Inject
    private I18nUtil i18nUtil;

    @Inject
    @Named("sessionFactory")
    private SessionFactory sessionFactory;

    @Inject
    private MetainfoModification metainfoModification;

    @Inject
    private ProcessSettingsLogService log;

    @Inject
    private ScriptInfoCacheService cacheService;

    public SaveEventActionHandler()
    {
        super(SaveEventAction.class);
    }

    @Override
    public EventActionResponse executeInTransaction(SaveEventAction action, ExecutionContext context)
            throws DispatchException
    {
        metainfoModification.modify();
        EventAction eventAction = action.getEventAction();
        // The stored version is looked up before any change is made; later steps treat null as a
        // new action.
        EventAction oldEventAction = eventActionService.getEventAction(eventAction.getCode());

        // The escalation check runs only for escalation actions that already exist and whose
        // linked classes differ from the stored ones, because haveObjectsChanged is false when the
        // old action is null.
        if (isEscalationEventAction(eventAction) && haveObjectsChanged(eventAction, oldEventAction))
        {
            try
            {
                escalationChecker.performCheck(new EventActionEscalationChecker.EscalationFqnFilter(eventAction));
            }
            catch (EventActionInEscalationsException e)
            {
                // The checker's exception becomes an FxException whose message key depends on
                // whether it reports one case or several. The action's localized title and the
                // exception's titles are the message arguments.
                String messageCode = e.isSingle() ? "EventAction.SaveSingleEscalationBadFqns"
                        : "EventAction.SaveMultiEscalationBadFqns";

                throw new FxException(messages.getMessage(messageCode, i18nUtil.getLocalizedTitle(eventAction),
                        e.getTitles()
                ));
            }
        }

        //оставляем в связанных классах только существующие мета-классы
        Collection<ClassFqn> existsFqns = Sets.newHashSet(
                CollectionUtils.transform(metainfoService.getMetaClasses(), MetaClassLite.FQN_EXTRACTOR));
        // retainAll modifies the incoming action's linked classes, removing any fqn that no
        // current metaclass has. It runs after the escalation check, so that check sees the
        // classes as the client sent them.
        eventAction.getLinkedClasses().retainAll(existsFqns);

        // A new action gets its generated code here, before the planned-event steps that send it
        // and before the log and storage steps that use it.
        if (StringUtilities.isEmpty(eventAction.getCode()))
        {
            // сохранение нового
            eventAction.setCode(idGenerator.getUuid(eventAction, "eventAction"));
        }

        // Planned events are handled in three cases: both versions are of type onsetTimeOfAttr,
        // only the old one is, or only the new one is. Any other combination skips this block.
        if (isOnsetTimeOfAttr(eventAction) && isOnsetTimeOfAttr(oldEventAction))
        {
            PlannedEventRule pERule = (PlannedEventRule)eventAction.getEvent();
            PlannedEventRule oldPERule = (PlannedEventRule)oldEventAction.getEvent();

            // When the attribute, category or offset differ, or the linked classes changed, the
            // status is put into its changed form before the drop and add checks read it.
            if (hasPERuleChanged(pERule, oldPERule) || haveObjectsChanged(eventAction, oldEventAction))
            {
                pERule.setStatus(PlannedEventRuleElementStatus.makeChangedElementStatus(pERule.getStatus()));
            }

            // The drop check runs before the add check, so the add check sees the status a drop
            // leaves behind (0); an add then sets the status to 2.
            dropEventByRuleWithCheck(eventAction, pERule, eventAction.isOn());
            addEventByRuleWithCheck(eventAction, pERule, eventAction.isOn());
        }
        else if (isOnsetTimeOfAttr(oldEventAction))
        {
            // The action is no longer of this type, so the old rule is marked changed and checked
            // for dropping with the old enabled flag.
            PlannedEventRule oldPERule = (PlannedEventRule)oldEventAction.getEvent();
            oldPERule.setStatus(PlannedEventRuleElementStatus.makeChangedElementStatus(oldPERule.getStatus()));
            dropEventByRuleWithCheck(eventAction, oldPERule, oldEventAction.isOn());
        }
        else if (isOnsetTimeOfAttr(eventAction))
        {
            // The action is newly of this type, or new altogether, so planned events are added if
            // the status and the enabled flag require it.
            addEventByRuleWithCheck(eventAction, (PlannedEventRule)eventAction.getEvent(), eventAction.isOn());
        }

        if (oldEventAction == null)
        {
            log.eventActionAdd(eventAction);
        }
        else
        {
            // The old properties come from the stored version before the storage write below.
            MapProperties oldProperties = log.getEventActionInfo(oldEventAction);
            log.eventActionEdit(eventAction, oldProperties);
        }

        // The cache receives both versions; oldEventAction is null for a new action.
        cacheService.addEventActionScriptInfo(eventAction, oldEventAction);
        metaStorage.save(new EventActionContainer(eventAction), "eventAction", eventAction.getCode());
        eventActionService.saveEventAction(eventAction);

        return new EventActionResponse(eventAction);
    }

    protected void addEventByRuleWithCheck(EventAction eventAction, PlannedEventRule plannedEventRule, boolean enabled)
            throws DispatchException
    {
        // When needToAddNewPlannedEvents allows it, sends a message with the action code to the
        // planned-event queue and sets the rule status to 2.
        if (PlannedEventRuleElementStatus.needToAddNewPlannedEvents(enabled, plannedEventRule.getStatus()))
        {
            jmsTemplate.convertAndSend("Queue.PlannedEvent.AddPlannedEventMessages",
                    new AddPlannedEventMessagesMessage(eventAction.getCode()).saveMessage()
            );
            plannedEventRule.setStatus(2);
        }
    }

    protected void dropEventByRule(PlannedEventRule plannedEventRule, String eventActionCode)
            throws DispatchException
    {
        // Executes DropEventByRuleAction for this code through the dispatcher, then sets the rule
        // status to 0.
        dispatch.execute(new DropEventByRuleAction(eventActionCode));
        plannedEventRule.setStatus(0);
    }

    protected void dropEventByRuleWithCheck(EventAction eventAction,
                                            PlannedEventRule plannedEventRule,
                                            boolean enabled) throws DispatchException
    {
        // Drops events only when needToDropOldPlannedEvents allows it for this enabled flag and
        // status.
        if (PlannedEventRuleElementStatus.needToDropOldPlannedEvents(enabled, plannedEventRule.getStatus()))
        {
            dropEventByRule(plannedEventRule, eventAction.getCode());
        }
    }

    protected Session getSession()
    {
        return sessionFactory.getCurrentSession();
    }

    private boolean hasPERuleChanged(PlannedEventRule pERule, PlannedEventRule oldPERule)
    {
        // Attribute and category are compared with equals, so the new rule's attribute and
        // category must be non-null; any single difference makes the result true.
        return !pERule.getAttribute()
                .equals(oldPERule.getAttribute()) || !pERule.getCategory()
                .equals(oldPERule.getCategory()) || pERule.getOffsetTime() != oldPERule.getOffsetTime();
    }

    private boolean haveObjectsChanged(EventAction eventAction, EventAction oldEventAction)
    {
        // Returns false for a new action; otherwise it compares the linked classes with
        // ObjectUtils.equalsDeep.
        return oldEventAction != null && !ObjectUtils.equalsDeep(eventAction.getLinkedClasses(),
                oldEventAction.getLinkedClasses()
        );
    }

    private boolean isEscalationEventAction(EventAction eventAction)
    {
        // Needs a non-null action with an event; it is called only with the incoming action.
        return EventType.escalation == eventAction.getEvent().getEventType();
    }

    private boolean isOnsetTimeOfAttr(EventAction eventAction)
    {
        // The null check lets this run on the stored version, which is null for a new action.
        if (eventAction == null)
        {
            return false;
        }
        return EventType.onsetTimeOfAttr.equals(eventAction.getEvent().getEventType());
    }
}
