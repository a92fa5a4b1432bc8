/*
 * Removes one condition from an event action inside a transaction and saves the changed action.
 * The handler calls metainfoModification.modify(), drops the condition's script info from the
 * cache when the condition carries a script, and logs the deletion. Only then does it remove the
 * condition from the request's EventAction object. It writes that same object to meta storage and
 * passes it to the event action service, and returns the shared empty result.
 */
package ru.weldalix.metainfo.server.spi.dispatch.eventaction;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.ProcessSettingsLogService;
import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.DeleteActionConditionAction;
import ru.weldalix.metainfo.shared.elements.HasScript;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;

/**
 * Обработчик удаления условия.
 * 
 */
@Component
public class DeleteActionConditionActionHandler extends TransactionalActionHandler<DeleteActionConditionAction, EmptyResult>
{
    @Inject
    private MetaStorageService metaStorage;
    @Inject
    private EventActionService eventActionService;
    @Inject
    private ProcessSettingsLogService log;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private ScriptInfoCacheService cacheService;

    public DeleteActionConditionActionHandler()
    {
        // Passes the action class to the dispatch superclass, which routes
        // DeleteActionConditionAction requests to this handler.
        super(DeleteActionConditionAction.class);
    }

    @Override
    public EmptyResult executeInTransaction(DeleteActionConditionAction action, ExecutionContext context)
            throws DispatchException
    {
        metainfoModification.modify();
        EventAction eventAction = action.getEventAction();
        ActionCondition actionCondition = action.getCondition();
        
        // Only conditions that implement HasScript carry script info, so other condition kinds
        // skip the cache eviction.
        if (actionCondition instanceof HasScript)
        {
            cacheService.removeInfoFromCache(((HasScript)actionCondition).getScriptInfo());
        }
        
        // The log call runs while the condition is still attached to the action, before
        // deleteCondition changes it.
        log.eventActionConditionDelete(eventAction, actionCondition);
        
        eventAction.deleteCondition(actionCondition);

        // The action is persisted twice: wrapped in an EventActionContainer under the
        // "eventAction" key with its code as the id, and then through the event action service.
        metaStorage.save(new EventActionContainer(eventAction), "eventAction", eventAction.getCode());
        eventActionService.saveEventAction(eventAction);

        return EmptyResult.instance;
    }
}
