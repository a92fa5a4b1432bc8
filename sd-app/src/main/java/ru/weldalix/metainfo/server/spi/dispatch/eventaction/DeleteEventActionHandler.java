/*
 * Deletes an event action inside a transaction, but first refuses the deletion if any escalation
 * scheme still uses the action. The handler calls metainfoModification.modify() and evicts the
 * action's own script info and its conditions' script info from the cache. Escalation-type actions
 * are then checked against the escalation schemes, and a failed check becomes a localized
 * FxException. Planned events are removed for onsetTimeOfAttr actions. Finally the deletion is
 * logged and the action is removed through both the persister and the event action service.
 */
package ru.weldalix.metainfo.server.spi.dispatch.eventaction;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.ProcessSettingsLogService;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.server.plannedevent.PlannedEventDao;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.DeleteEventAction;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;

/**
 * Обработчик удаления события.
 * 
 */
@Component
public class DeleteEventActionHandler extends TransactionalActionHandler<DeleteEventAction, EmptyResult>
{
    @Inject
    private EventActionService eventActionService;
    @Inject
    private PlannedEventDao plannedEventDao;
    @Inject
    private MetainfoServicePersister persister;    
    @Inject 
    private EventActionEscalationChecker escalationChecker;
    @Inject
    private MessageFacade messages;
    @Inject
    private I18nUtil i18nUtil;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private ProcessSettingsLogService adminLog;
    @Inject
    private ScriptInfoCacheService cacheService;
    
    public DeleteEventActionHandler()
    {
        // Passes the action class to the dispatch superclass, which routes DeleteEventAction
        // requests to this handler.
        super(DeleteEventAction.class);
    }

    @Override
    public EmptyResult executeInTransaction(final DeleteEventAction action, ExecutionContext context)
            throws DispatchException
    {
        metainfoModification.modify();
        EventAction eventAction = action.getEventAction();        
        cacheService.removeEventActionScriptInfoFromCache(eventAction);
        cacheService.removeEventActionConditionInfoFromCache(eventAction);
        
        // Only escalation events are checked. The filter selects schemes that have at least one
        // level whose action list contains this action's code.
        if(EventType.escalation.equals(eventAction.getEvent().getEventType())){
            try
            {
                escalationChecker.performCheck(new EventActionEscalationChecker.EscalationEventActionFilter(
                        eventAction.getCode()));
            }
            catch(EventActionInEscalationsException e)
            {
                // The exception's single flag is true when exactly one scheme matched. For
                // example, two matching schemes select the Multi key, and their titles arrive
                // already joined with ", ".
                String messageCode = e.isSingle() ? "EventAction.DeleteSingleEscalationBadFqns" : "EventAction.DeleteMultiEscalationBadFqns";
                // The message arguments are the action's localized title followed by the joined
                // scheme titles. A thrown FxException skips every deletion step below.
                throw new FxException(this.messages.getMessage(messageCode, this.i18nUtil.getLocalizedTitle(eventAction),e.getTitles()));
            }
        }
        if(EventType.onsetTimeOfAttr.equals(eventAction.getEvent().getEventType())) // удалить все запланированные scheduled события по данному действию
        {
            plannedEventDao.deleteOldPlannedEvents(eventAction);
        }
        // The order is log, then persister, then service, so the log entry is written while the
        // action is still stored.
        adminLog.eventActionDelete(eventAction);       
        persister.deleteEventAction(eventAction);
        eventActionService.deleteEventAction(eventAction);

        return EmptyResult.instance;
    }
}
