/*
 * Deletes a non-system timer after a confirmation prompt. isPossible decides whether the action
 * applies, and the dialog title and message come from the shared and timer message bundles. On
 * success the timer is sent to the metainfo service together with the params' callback. Its result
 * type is Void, while remove and restore both use TimerDefinition as their result type.
 */
package ru.weldalix.metainfoadmin.client.timer.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.ObjectCommandImpl;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfoadmin.client.timer.TimerMessages;

/**
 * Delete timer command.
 *
 */
public class DeleteTimerCommand extends ObjectCommandImpl<TimerDefinition, Void>
{
    /**
     * These four fields are injected after the constructor has run, so none of them can be used
     * inside the constructor.
     */
    @Inject
    TimerMessages messages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    I18nUtil i18nUtil;
    @Inject
    MetainfoModificationServiceAsync metainfoService;

    /**
     * Delete timer command constructor.
     */
    @Inject
    public DeleteTimerCommand(@Assisted CommandParam<TimerDefinition, Void> params, Dialogs dialogs)
    {
        super(params, dialogs);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.deleteIcon();
    }

    @Override
    public boolean isPossible(Object obj)
    {
        // Only the system flag is checked, not isRemoved, so a non-system timer qualifies whether
        // or not it is archived. A null or non-timer object gives false.
        return obj instanceof TimerDefinition && !((TimerDefinition)obj).isSystem();
    }

    @Override
    protected String getDialogMessage(TimerDefinition timerDefinition)
    {
        return cmessages.confirmDeleteQuestion(messages.timer(), i18nUtil.getLocalizedTitle(timerDefinition));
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
    protected void onDialogSuccess(CommandParam<TimerDefinition, Void> params)
    {
        // The service result, whether success or failure, goes to the callback from
        // getCallbackSafe.
        metainfoService.deleteTimerDefinition(params.getValue(), params.getCallbackSafe());
    }
}
