/*
 * Disables an enabled, non-hardcoded workflow state after the user confirms. execute looks the
 * state up again by code in the metaclass workflow and validates the workflow without that state.
 * It then shows a question that includes any returned warning. YES calls setStateEnabled with
 * false; any other answer reports the unchanged state to the caller's callback as a success.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.metainfo.client.WorkflowModificationService;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Команда отключения состояния
 * 
 */
public class DisableStateCommand extends BaseCommandImpl<State, State>
{
    @Inject
    WorkflowModificationService workflowModificationService;
    @Inject
    Dialogs dialogs;
    @Inject
    WorkflowMessages messages;

    @Inject
    public DisableStateCommand(@Assisted WfCommandParam<State, State> param)
    {
        super(param);
    }

    @Override
    public void execute(final CommandParam<State, State> cparam)
    {
        // Only a WfCommandParam carries the metaclass. Any other param makes execute return
        // without calling the callback.
        if (!(cparam instanceof WfCommandParam<?, ?>))
        {
            return;
        }
        final MetaClass metaClass = ((WfCommandParam<State, State>)cparam).getMetaClass();
        // The state is taken from the metaclass workflow by code, not from the param value, so the
        // dialog and the request both use the workflow's own instance.
        final State state = metaClass.getWorkflow().getState(cparam.getValue().getCode());

        // Passing false as the third argument is what separates this check from the one made
        // before deletion.
        workflowModificationService.validateWorkflowWithoutState(metaClass, state, false, new BasicCallback<String>()
        {
            @Override
            protected void handleSuccess(String value)
            {
                String resultMessage = messages.disableStateConfirmation(SafeHtmlUtils.htmlEscape(state.getTitle()));

                if (!value.isEmpty())
                {
                    // The server text is escaped first, and then each ",\n" becomes ",<br>", so
                    // every listed entry stands on its own line in the HTML question.
                    resultMessage += "<br><br>" + messages.warningProbablyWorkflowCanBroke(
                        SafeHtmlUtils.htmlEscape(value).replace(",\n", ",<br>"));
                }

                dialogs.question(messages.disableStateConfirmationCaption(), resultMessage,
                    new DialogCallback()
                    {
                        @Override
                        protected void handleSuccess(Dialogs.DialogResult result)
                        {
                            result.getWidget().hide();
                            if (Dialogs.Buttons.YES.equals(result.getButtons()))
                            {
                                workflowModificationService.setStateEnabled(metaClass, state, false, cparam.getCallback());
                            }
                            else
                            {
                                // Cancelling still completes the callback with the unchanged
                                // state, so the caller's callback is completed on both paths.
                                cparam.getCallback().onSuccess(state);
                            }
                        }
                    });
            }
        });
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
        // Only enabled states that are not hardcoded can be disabled; isInherits is not checked
        // here.
        return state.isEnabled() && !state.isHardcoded();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "off";
    }

}
