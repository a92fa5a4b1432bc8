/*
 * Adds or replaces one condition of a stored event action and persists that action. It marks
 * metainfo as modified and loads the stored action by the code sent with the request. A condition
 * without a code gets a generated code and is appended; one with a code replaces the stored
 * condition it equals. Both paths update the script info cache and the settings log before the
 * whole action is written to meta storage and EventActionService. The response carries the action
 * and the saved condition.
 */
package ru.weldalix.metainfo.server.spi.dispatch.eventaction;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.ProcessSettingsLogService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.eventaction.EventActionIdGenerator;
import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.GetActionConditionResponse;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.SaveActionConditionAction;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;

/**
 * сохранение условия события
 *
 */
@Component
public class SaveActionConditionActionHandler
        extends TransactionalActionHandler<SaveActionConditionAction, GetActionConditionResponse>
{
    @Inject
    private MetaStorageService metaStorage;
    @Inject
    private EventActionIdGenerator idGenerator;
    @Inject
    private EventActionService eventActionService;
    @Inject
    private ProcessSettingsLogService log;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private ScriptInfoCacheService cacheService;

    public SaveActionConditionActionHandler()
    {
        super(SaveActionConditionAction.class);
    }

    @Override
    public GetActionConditionResponse executeInTransaction(SaveActionConditionAction action, ExecutionContext context)
            throws DispatchException
    {
        metainfoModification.modify();
        // Only the code of the request's event action is used; the condition is attached to the
        // stored instance.
        EventAction eventAction = eventActionService.getEventAction(action.getEventAction().getCode());

        ActionCondition actionCondition = action.getCondition();
        // An empty code marks a new condition.
        if (StringUtilities.isEmpty(actionCondition.getCode()))
        {
            // The code is generated from the action and the "actionCondition" kind before the
            // condition is added, so the cache and log entries already carry it.
            actionCondition.setCode(idGenerator.getUuid(eventAction, "actionCondition"));
            // сохранение нового
            eventAction.addCondition(actionCondition);
            cacheService.addActionConditionInfo(eventAction, actionCondition);
            log.eventActionConditionAdd(eventAction, actionCondition);
        }
        else
        {
            // сохранение измененного
            int conditionIndex = eventAction.getConditions().indexOf(actionCondition);
            // indexOf relies on ActionCondition.equals to locate the stored counterpart of the
            // incoming condition. The old condition is read before its slot is overwritten, so the
            // cache can receive both versions and the log can record the old properties.
            ActionCondition oldCondition = eventAction.getConditions().get(conditionIndex);
            // Takes a snapshot of the old condition's properties for the edit log, before the list
            // slot is replaced.
            MapProperties oldProperties = log.getEventActionConditionInfo(oldCondition);
            cacheService.addActionConditionInfo(eventAction, actionCondition, oldCondition);
            eventAction.getConditions().set(conditionIndex, actionCondition);
            log.eventActionConditionEdit(eventAction, actionCondition, oldProperties);
        }
        // Saves the whole action in a container under the "eventAction" kind and the action code,
        // then stores it in EventActionService.
        metaStorage.save(new EventActionContainer(eventAction), "eventAction", eventAction.getCode());
        eventActionService.saveEventAction(eventAction);
        return new GetActionConditionResponse(eventAction, actionCondition);
    }
}
