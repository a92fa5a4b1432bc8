/*
 * Resets a metaclass's workflow to its defaults after the user confirms in a yes/no dialog.
 * execute reads the metaclass from the parameter and shows a question that names it. On YES it
 * hands the reset to the workflow modification service together with the caller's callback. On any
 * other answer it reports the metaclass's current workflow unchanged through the same callback, so
 * the caller is notified either way.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.client.WorkflowModificationService;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

/**
 * Сбросить  воркфлоу к значению по умолчению.
 * 
 */
public class ResetWfCommand extends BaseCommandImpl<Workflow, Workflow>
{
    @Inject
    WorkflowModificationService workflowModificationService;
    @Inject
    Dialogs dialogs;
    @Inject
    WorkflowMessages messages;

    /**
     * Конструктор. Вызывается фабрикой, имплементацию которой создает gin
     * 
     * @param param
     *            - параметры команды
     */
    @Inject
    public ResetWfCommand(@Assisted WfCommandParam<Workflow, Workflow> param)
    {
        super(param);
    }

    @Override
    public void execute(final CommandParam<Workflow, Workflow> cparam)
    {
        // Other parameter types return at once without calling the callback.
        if (!(cparam instanceof WfCommandParam))
        {
            return;
        }
        // Declared final so the anonymous dialog callback can capture it.
        final MetaClass metaClass = ((WfCommandParam< ? , ? >)cparam).getMetaClass();
        dialogs.question(messages.resetWfConfirmationCaption(), messages.resetWfConfirmation(metaClass.getTitle()),
                new DialogCallback()
                {
                    @Override
                    protected void handleSuccess(Dialogs.DialogResult result)
                    {
                        // The dialog is hidden before branching, so it closes whichever button was
                        // pressed.
                        result.getWidget().hide();
                        if (Dialogs.Buttons.YES.equals(result.getButtons()))
                        {
                            workflowModificationService.resetWorkflow(metaClass, cparam.getCallback());
                        }
                        else
                        {
                            // Declining still completes the command, passing back the existing
                            // workflow so the caller can go on as after a no-op.
                            cparam.getCallback().onSuccess(metaClass.getWorkflow());
                        }
                    }
                });
    }

    @Override
    public ImageResource getIcon()
    {
        // This command has no icon image.
        return null;
    }

    @Override
    protected String getMultiImageCode()
    {
        return "off";
    }
}
