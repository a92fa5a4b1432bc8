/*
 * Brings an archived non-system timer back after a confirmation prompt. Among non-system timers,
 * isPossible accepts exactly those the remove command refuses. The dialog text comes from the
 * shared and timer messages. On confirmation the timer is passed to restoreTimerDefinition
 * together with the params' callback.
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
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfoadmin.client.timer.TimerMessages;

/**
 * Restore timer command.
 *
 */
public class RestoreTimerCommand extends ObjectCommandImpl<TimerDefinition, TimerDefinition>
{
    @Inject
    TimerMessages messages;
    @Inject
    protected CommonMessages cmessages;
    /**
     * Used only to localize the timer title for the dialog message.
     */
    @Inject
    MetainfoUtils metainfoUtils;
    @Inject
    MetainfoModificationServiceAsync metainfoService;

    /**
     * Restore timer command constructor.
     */
    @Inject
    public RestoreTimerCommand(@Assisted CommandParam<TimerDefinition, TimerDefinition> params, Dialogs dialogs)
    {
        super(params, dialogs);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.restoreIcon();
    }

    @Override
    public boolean isPossible(Object obj)
    {
        // This mirrors the remove check: a non-system timer qualifies only when isRemoved is true.
        // An active timer, a system timer, null or an object of another type gives false.
        if (obj instanceof TimerDefinition && !((TimerDefinition)obj).isSystem())
        {
            return ((TimerDefinition)obj).isRemoved();
        }
        return false;
    }

    @Override
    protected String getDialogMessage(TimerDefinition value)
    {
        // The title is localized through MetainfoUtils from getTitle, not through I18nUtil as
        // remove and delete do.
        return cmessages.confirmRestoreQuestion(messages.timer(), metainfoUtils.getLocalizedValue(value.getTitle()));
    }

    @Override
    protected String getDialogTitle()
    {
        return cmessages.confirmRestore();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "restore";
    }

    @Override
    protected void onDialogSuccess(CommandParam<TimerDefinition, TimerDefinition> params)
    {
        // The asynchronous service answer reaches the params' callback. Nothing here changes the
        // timer object locally.
        metainfoService.restoreTimerDefinition(params.getValue(), params.getCallbackSafe());
    }
}
