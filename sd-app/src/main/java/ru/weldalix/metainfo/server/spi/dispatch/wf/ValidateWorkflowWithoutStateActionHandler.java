/*
 * Checks whether a workflow would stay valid if a given state were deleted or disabled. Profile
 * validation without the state runs first. If it fails, an error is thrown whose message puts a
 * delete or disable message with the state title before the original text. Otherwise the whole
 * workflow is validated with a filter from getStateFilter, and the validation text is returned.
 * Nothing is persisted.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Sets;

import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;
import net.customware.gwt.dispatch.shared.general.StringResult;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateDeclarationImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.wf.ValidateWorkflowWithoutStateAction;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

/**
 * Обработчик проверки workflow без состояния (перед удалением или выключением состояния)
 */
@Component
public class ValidateWorkflowWithoutStateActionHandler extends
        TransactionalActionHandler<ValidateWorkflowWithoutStateAction, StringResult>
{
    @Inject
    private WorkflowActionHandlerUtils workflowUtils;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private MessageFacade messages;

    @Override
    public StringResult executeInTransaction(ValidateWorkflowWithoutStateAction action, ExecutionContext context)
            throws DispatchException
    {

        try
        {
            // The delete flag picks between a deletion and a disabling check, and the same flag
            // picks the message prefix below.
            workflowUtils.validateWfProfilesWithoutState(action.getClassFqn(), action.getState(), action.getDelete());
        }
        catch (FxException ex)
        {
            // The state is loaded here only for its title; the original error text follows it on a
            // new line.
            State state = metainfoService.getMetaClass(action.getClassFqn()).getWorkflow().getState(action.getState());
            StringBuilder sb;
            if (action.getDelete())
            {
                sb = new StringBuilder(messages.getMessage("metainfo.DelStateActionHandler.cantDeleteState", state
                        .getTitle()));
            }
            else
            {
                sb = new StringBuilder(messages.getMessage("validateWorkflowWithoutState.disable", state.getTitle()));
            }
            sb.append('\n');
            sb.append(ex.getMessage());

            // The combined text becomes the message of the new exception sent to the client.
            throw new FxException(sb.toString());
        }
        // Reached only when profile validation passed.
        String result = workflowUtils.validateWorkflow(action.getClassFqn(), getStateFilter(action));

        return new StringResult(result);
    }

    /**
     * Учитывает state override дочерних классов, созданные при наследовании.
     * Убираются маркер состояния, для которых state override сохранялись из родительского воркфлоу
     */
    private Predicate<State> getStateFilter(ValidateWorkflowWithoutStateAction action)
    {
        MetaClassImpl currentMC = (MetaClassImpl)metainfoService.getMetaClass(action.getClassFqn());

        Workflow wf = currentMC.getWorkflow();
        String stateCode = action.getState();
        //если состояние не задано или отсутствует
        if (null == stateCode || null == wf.getState(stateCode))
        {
            // With no state code, or a code this workflow does not know, the filter accepts every
            // state and validation excludes nothing.
            return Predicates.alwaysTrue();
        }
        
        // The set starts with this class's state; each descendant adds its own state object for
        // the same code unless the check below excludes it.
        Set<State> states = Sets.newHashSet(wf.getState(stateCode));   
        for (ClassFqn fqn : metainfoService.getMetaClassDescendants(action.getClassFqn(), false))
        {
            MetaClassImpl mc = (MetaClassImpl)metainfoService.getMetaClass(fqn);            
            StateDeclarationImpl override = mc.getWorkflow().getStateOverride(stateCode);
            //ищем класс, который объявил настройку для этого состояния (state override)
            ClassFqn settingsMC = override == null ? null : override.getWorkflow().getMetaClass().getFqn();
            // When the declaring class passes isParentForClassFqn against the current class, the
            // descendant's state stays out of the set and is still checked by validation; a
            // descendant without an override always has its state added.
            if (settingsMC != null && currentMC.isParentForClassFqn(settingsMC))
            {
                //один из предков класса переопределил state override, значит этих state override не учитываем
            }
            else
            {
                //создан в дочернем классе, проверяем такой override, маркер состояния считается как "добавленный пользователями" 
                states.add(mc.getWorkflow().getState(stateCode));
            }
        }
        // The predicate accepts only states outside the set. For class A with descendant B, which
        // has no override, the states of A and B are both excluded from validation.
        return Predicates.not(Predicates.in(states));
    }
}
