/*
 * Deletes an event action after confirmation. The dialog message names the action by its title
 * localized through I18nUtil. Once the user confirms, onDialogSuccess sends the action to
 * deleteEventAction. The result type is Void, matching the provider type that the factory
 * initializer and the GIN module register for this command.
 */
package ru.weldalix.metainfoadmin.client.eventaction.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.ObjectCommandImpl;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Команда для удаления действий
 */
public class DeleteEventActionCommand extends ObjectCommandImpl<EventAction, Void>
{
    @Inject
    EventActionMessages messages;

    @Inject
    protected CommonMessages cmessages;

    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    @Inject
    I18nUtil i18nUtil;

    @Inject
    public DeleteEventActionCommand(@Assisted CommandParam<EventAction, Void> param, Dialogs dialogs)
    {
        super(param, dialogs);
    }

    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    @Override
    protected String getDialogMessage(EventAction value)
    {
        // Uses the localized title rather than a raw title field, so the prompt matches the
        // current locale.
        return cmessages.confirmDeleteQuestion(messages.eventActionGenitive(), i18nUtil.getLocalizedTitle(value));
    }

    @Override
    protected String getDialogTitle()
    {
        return cmessages.confirmDelete();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "delete";
    }

    @Override
    protected void onDialogSuccess(CommandParam<EventAction, Void> param)
    {
        // Passes the callback from getCallbackSafe along with the action. The Void result type
        // means no object is expected back.
        metainfoModificationService.deleteEventAction(param.getValue(), param.getCallbackSafe());
    }
}
