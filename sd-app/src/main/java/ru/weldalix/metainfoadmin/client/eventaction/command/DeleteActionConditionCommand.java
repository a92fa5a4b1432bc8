/*
 * Deletes an action condition after the user confirms. getDialogTitle and getDialogMessage build
 * the confirmation text from the common and event-action messages. onDialogSuccess then calls
 * deleteActionCondition with the condition, the callback and the owning event action. The
 * constructor takes ActionConditionCommandParam, so the owner is always available to the delete
 * call.
 */
package ru.weldalix.metainfoadmin.client.eventaction.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.ObjectCommandImpl;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;

/**
 * Команда для удаления условий действий
 */
public class DeleteActionConditionCommand extends ObjectCommandImpl<ActionCondition, ActionCondition>
{
    @Inject
    EventActionMessages messages;

    @Inject
    protected CommonMessages cmessages;

    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    @Inject
    public DeleteActionConditionCommand(@Assisted ActionConditionCommandParam param, Dialogs dialogs)
    {
        super(param, dialogs);
    }

    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    @Override
    protected String getDialogMessage(ActionCondition value)
    {
        // Names the condition by its getTitle value, inserted after the genitive noun for an
        // action condition.
        return cmessages.confirmDeleteQuestion(messages.actionConditionGenitive(), value.getTitle());
    }

    @Override
    protected String getDialogTitle()
    {
        return cmessages.confirmDelete();
    }

    @Override
    protected String getMultiImageCode()
    {
        // Selects the delete image, which is shared with event action deletion.
        return "delete";
    }

    @Override
    protected void onDialogSuccess(CommandParam<ActionCondition, ActionCondition> param)
    {
        // The cast holds because the command is built from an ActionConditionCommandParam, and
        // cloneIt preserves that type on copies. The event action is passed so the service knows
        // which action the condition belongs to.
        metainfoModificationService.deleteActionCondition(param.getValue(), param.getCallbackSafe(), ((ActionConditionCommandParam)param).getEventAction());
        
    }

}
