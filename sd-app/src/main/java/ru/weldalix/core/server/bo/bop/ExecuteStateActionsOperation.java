/*
 * Runs the scripted actions that workflow states define when an object changes state. perform
 * reads the state-change event that InitStateResponsibleEvent stored in the operation context. If
 * the event has an old state code, it runs that state's non-pre actions; it then runs the new
 * state's pre-actions. Both passes share one bindings map, built once in perform, and each script
 * runs as superuser. A failing script becomes a localized OperationException, or is only logged
 * when the context property massProblemBinding is true.
 */
package ru.weldalix.core.server.bo.bop;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.server.utils.ExceptionsUtil;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.events.AbstractStateResponsibleEvent;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.ScriptServiceException;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.server.wf.HasState;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.server.spi.MetainfoFormatters;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Операция для выполнения действий, определенных для статусов
 *
 * @param <T> тип бизнес-объекта
 */
@Component
public class ExecuteStateActionsOperation<T extends HasState & ITitled> extends ObjectOperationBase<T>
{
    /** Логгер */
    private static final Logger LOG = LoggerFactory.getLogger(ExecuteStateActionsOperation.class);
    /** Идентификатор операции */
    public static final String ID = "executeStateActions";
    
    /** Сервис для работы со скриптами */
    @Inject
    private ScriptService scriptService;
    /** Провайдер для формирования локализованных сообщений */
    @Inject
    private MessageFacade messages;
    /** Сервис для выполнения кода от лица суперпользователя */
    @Inject
    private AuthorizationRunnerService authorizeRunner;
    /** Сервис для форматирования атрибутов различных типов */
    @Inject
    private MetainfoFormatters metainfoFormatters;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<T>> ctx) throws OperationException
    {
        // Nothing runs when the object's metaclass has no workflow or when skipWorkflowOperations
        // is set to TRUE. Boolean.TRUE.equals treats a missing or non-Boolean property as false.
        if(!getObjectMetaClass(ctx).isHasWorkflow() || Boolean.TRUE.equals(ctx.getProperty("skipWorkflowOperations")))
        {
            return;
        }

        // готовим контекст для передачи
        Map<String, Object> bindings = operationHelper.getProcessBindings(ctx.getContext());

        // The event must already be in the context under this key, put there by
        // InitStateResponsibleEvent earlier in the same chain. Without it, event is null and the
        // next line throws NullPointerException.
        AbstractStateResponsibleEvent<ServiceCall> event = //
        (AbstractStateResponsibleEvent<ServiceCall>)ctx.getProperty(InitStateResponsibleEvent.STATE_RESPONBSIBLE_EVENT);
        // With no old state code there is no state to leave, so only the new state's pre-actions
        // run below.
        if(null != event.getStateCode())
        {
            executeActions(ctx, bindings, event, false);
        }
        // Runs on every call and after the old state's actions, so actions on leaving always come
        // before actions on entering.
        executeActions(ctx, bindings, event, true);
    }

    /**
     * Выполняет действия определенные для статуса
     * 
     * @param ctx контекст операции
     * @param bindings контекст для передачи
     * @param event событие
     * @param preActions признак выполнения преддействий
     */
    @SuppressWarnings("unchecked")
    private void executeActions(AtomOperationContext<IHasObjectBOContext<T>> ctx, Map<String, Object> bindings,
            AbstractStateResponsibleEvent<ServiceCall> event, boolean preActions)
    {
        // The cast through a wildcard context lets the context object be read as HasState.
        HasState object = ctx.getContext() != null ? ((IHasObjectBOContext<HasState>)(IHasObjectBOContext<?>)ctx.getContext()).getObject()
                : null;
        // A missing massProblemBinding property counts as false.
        Boolean massProblemBinding = ((IHasObjectBOContext<?>)ctx.getContext()).getProperty("massProblemBinding") != null
                ? ((Boolean)(((IHasObjectBOContext<?>)ctx.getContext()).getProperty("massProblemBinding")))
                : false;
        // For a service call that has a master mass problem, no actions run unless
        // massProblemBinding is true. For example, a call with a master and no flag returns here
        // before any script.
        if (object instanceof ServiceCall && ((ServiceCall)object).getMasterMassProblem() != null && !massProblemBinding)
        {
            return;
        }

        String newStateCode = event.getNewStateCode();
        // Pre-actions belong to the target state. The other pass uses the old state code from the
        // event.
        String stateCode = preActions ? newStateCode : event.getStateCode();
        
        // A null code and a code the workflow does not know both end in the OperationException
        // below. In the pre-action pass this happens when the event has no new state code.
        State state = (stateCode == null ? null : getObjectMetaClass(ctx).getWorkflow().getState(stateCode));
        if(null == state)
        {
            throw new OperationException("State with code '" + stateCode + "' isn't exists");
        }

        // The flag selects which of the state's two action lists is returned, already in execution
        // order.
        List<Action> actions = state.getSortedActions(preActions);
        // The debug check is read once so the title string is not concatenated for every action
        // when debug is off.
        boolean debugEnabled = LOG.isDebugEnabled();
        for(Action action : actions)
        {
            if(debugEnabled)
            {
                LOG.debug("Executing '" + action.getTitle() + "'");
            }

            // Only SCRIPT actions are handled. Any other type throws IllegalStateException, and
            // the actions before it have already run.
            if(action.getType().equals(Action.ActionType.SCRIPT))
            {
                try
                {
                    ScriptInfo scriptInfo = action.getScriptInfo();
                    // The script body is read from the action's "script" property and paired with
                    // its ScriptInfo.
                    final Script script = new Script((String)action.getProperties().getProperty("script"),
                            scriptInfo);
                    // The script runs as superuser whatever the current user's rights. The same
                    // bindings map instance is passed to every action of both passes.
                    authorizeRunner.runAsSuperUser("script", "script", ()-> scriptService.execute(script, bindings));
                }
                catch(ScriptServiceException e)
                {
                    // The stack trace goes only to debug; the user sees the message built below.
                    LOG.debug(e.getMessage(), e);
                    // An object with meta info gets its class title lowercased in the current
                    // locale; any other object gets the generic "object" message.
                    String clsTitle = ((IHasObjectBOContext<?>)ctx.getContext()).getObject()instanceof IHasMetaInfo 
                            ? metainfoFormatters.getClassTitle(metainfoService.
                                    getClassFqn(((IHasObjectBOContext<?>)ctx.getContext()).getObject())).
                            toLowerCase(LocaleContextHolder.getLocale())
                            : messages.getMessage("object");
                    // Upper-cases the first letter, e.g. "service call" becomes "Service call".
                    // The title must not be empty, or substring throws.
                    clsTitle = clsTitle.substring(0, 1).toUpperCase() + clsTitle.substring(1);
                    // Stays null when the event has no new state code.
                    String newStateTitle = (null == newStateCode ? null : getObjectMetaClass(ctx).
                            getWorkflow().getState(newStateCode).getTitle());

                    // The script exception is cast to FxException to pull a readable message. When
                    // none is extracted, the exception's own message is used.
                    FxException readableException = (FxException)ExceptionsUtil.getException(e, true);
                    String errMsg = ExceptionsUtil.extractMessage(readableException);

                    errMsg = errMsg == null ? e.getMessage() : errMsg;
                    // A pre-action error names the target state; a post-action error names the
                    // state being left.
                    String actionMsg = (preActions
                            ? messages.getMessage("executeStateActionsOperation.preActionError1",
                                    action.getTitle(), newStateTitle, errMsg)
                            : messages.getMessage("executeStateActionsOperation.postActionError1",
                                    action.getTitle(), state.getTitle(), errMsg));
                    // The outer message combines the class title, the object's title, the target
                    // state's title and the action message.
                    String message = messages.getMessage("checkStateConditionsOperation.error2", clsTitle,
                            ((ITitled)((IHasObjectBOContext<?>)ctx.getContext()).getObject()).getTitle(),
                            newStateTitle, actionMsg);
                    OperationException operationException = new OperationException(message);
                    // When massProblemBinding is true, a failure is logged at error level and the
                    // loop moves to the next action. Otherwise the first failing script aborts the
                    // operation.
                    if (massProblemBinding)
                    {
                        LOG.error(operationException.getMessage(), operationException);                            
                    }
                    else 
                    {
                        throw operationException;
                    }                    
                }
            }
            else
            {
                throw new IllegalStateException("Unknown action type " + action.getType());
            }
        }
    }
}
