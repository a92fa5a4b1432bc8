/*
 * Re-enables a disabled, non-hardcoded workflow state without asking for confirmation. execute
 * returns silently unless the param is a WfCommandParam. It then finds the state by code in the
 * metaclass workflow and calls setStateEnabled with true.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.client.WorkflowModificationService;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Команда включения состояния
 * 
 */
public class EnableStateCommand extends BaseCommandImpl<State, State>
{
    @Inject
    WorkflowModificationService workflowModificationService;

    @Inject
    public EnableStateCommand(@Assisted WfCommandParam<State, State> param)
    {
        super(param);
    }

    @Override
    public void execute(final CommandParam<State, State> cparam)
    {
        if (!(cparam instanceof WfCommandParam<?, ?>))
        {
            return;
        }
        final MetaClass metaClass = ((WfCommandParam<State, State>)cparam).getMetaClass();
        final State state = metaClass.getWorkflow().getState(cparam.getValue().getCode());
        // The callback passed here comes from the command's stored param field, not from cparam.
        workflowModificationService.setStateEnabled(metaClass, state, true, param.getCallback());

    }

    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    @Override
    public boolean isPossible(Object input)
    {
        if (!(input instanceof State))
        {
            return false;
        }
        final State state = (State)input;
        // This is the mirror of the disable check: only states that are not enabled and not
        // hardcoded qualify, and unlike deletion, isInherits is not checked.
        return !state.isEnabled() && !state.isHardcoded();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "on";
    }

}
