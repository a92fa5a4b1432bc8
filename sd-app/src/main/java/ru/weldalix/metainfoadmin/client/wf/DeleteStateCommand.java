/*
 * Deletes a workflow state after the user confirms in a dialog. execute first asks
 * WorkflowModificationService to validate the workflow as if the state were gone. When the
 * returned text is not empty, it is appended to the confirmation question as a warning. Pressing
 * YES sends the deletion through yesDelete, and any other button goes to cancelDelete. isPossible
 * offers the command only for states that are neither hardcoded nor marked by isInherits.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.client.WorkflowModificationService;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfoadmin.client.sec.AbstractDelDialogCommand;

/**
 * Команда удаления состояний
 */
public class DeleteStateCommand extends AbstractDelDialogCommand<State>
{
    /**
     * Supplies the dialog title and the warning text; cmessages and dialogs are not declared here
     * and come from the base class.
     */
    @Inject
    WorkflowMessages messages;
    @Inject
    WorkflowModificationService workflowModificationService;

    @Inject
    public DeleteStateCommand(@Assisted WfCommandParam<State, State> param)
    {
        super(param);
    }

    @Override
    public void execute(final CommandParam<State, State> param)
    {
        // The unchecked cast requires the passed param to be a WfCommandParam, since the metaclass
        // is read only from it; any other CommandParam type throws ClassCastException here.
        final WfCommandParam<State, State> wfCommandParam = (WfCommandParam<State, State>)param;
        // The third argument is true here, while the disable command passes false. The callback
        // receives a string that is empty when validation has nothing to warn about.
        workflowModificationService.validateWorkflowWithoutState(wfCommandParam.getMetaClass(),
                wfCommandParam.getValue(), true, new BasicCallback<String>()
                {
                    @Override
                    protected void handleSuccess(String value)
                    {
                        final CommandParam<State, State> preparedParam = prepareParam(param);
                        // The state title is HTML-escaped because the question is rendered as
                        // HTML.
                        String confirmDeleteQuestion = cmessages.confirmDeleteQuestion(getDialogTitle(),
                                SafeHtmlUtils.htmlEscape(preparedParam.getValue().getTitle()));

                        // The server text is escaped before the comma-newline replacement, so only
                        // the inserted <br> tags act as markup.
                        if (!value.isEmpty())
                        {
                            // The server list is comma-newline separated; replacing ",\n" with
                            // ",<br>" keeps one entry per line in the HTML dialog, e.g. "A,\nB"
                            // becomes "A,<br>B".
                            confirmDeleteQuestion += "<br><br>"
                                                     + messages.warningProbablyWorkflowCanBrokeAfterStateRemoval(
                                                             SafeHtmlUtils.htmlEscape(value).replace(",\n", ",<br>"));
                        }
                        dialogs.question(cmessages.confirmDelete(), confirmDeleteQuestion, new DialogCallback()
                        {

                            @Override
                            public void handleSuccess(Dialogs.DialogResult result)
                            {
                                // The dialog is hidden before either branch runs, so it closes
                                // whichever button was pressed.
                                result.getWidget().hide();
                                if (Dialogs.Buttons.YES.equals(result.getButtons()))
                                {
                                    yesDelete(preparedParam);
                                }
                                else
                                {
                                    cancelDelete(preparedParam);
                                }

                            }
                        });
                    }
                });
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.deleteIcon();
    }

    @Override
    public boolean isPossible(Object input)
    {
        if (!(input instanceof State))
        {
            return false;
        }
        final State state = (State)input;
        // States that are hardcoded or have isInherits set are never offered for deletion; an own,
        // non-hardcoded state returns true.
        return !state.isHardcoded() && !state.isInherits();
    }

    @Override
    protected String getDialogTitle()
    {
        return messages.stateL();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "delete";
    }

    @Override
    protected void yesDelete(CommandParam<State, State> param)
    {
        // This cast makes yesDelete depend on prepareParam returning a WfCommandParam, because
        // execute passes the prepared param here.
        WfCommandParam<State, State> wfCommandParam = (WfCommandParam<State, State>)param;
        // CallbackDecorator wraps the caller's callback. It drops the server's String result, and
        // apply hands the deleted State from param to the callback instead.
        workflowModificationService.deleteState(wfCommandParam.getMetaClass(), param.getValue(),
                new CallbackDecorator<String, State>(param.getCallback())
                {
                    @Override
                    protected State apply(String from)
                    {
                        return param.getValue();
                    }
                });
    }
}
