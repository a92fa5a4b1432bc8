/*
 * Archives a timer instead of deleting it. After confirmation the timer goes to
 * removeTimerDefinition on the metainfo service. isPossible limits the action to active non-system
 * timers, so this command and the restore command never both apply to the same timer. Its params
 * carry a TimerDefinition result type, and the initializer and the Gin module must use the same
 * type.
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
 * Remove timer command.
 *
 */
public class RemoveTimerCommand extends ObjectCommandImpl<TimerDefinition, TimerDefinition>
{
    /**
     * These fields are injected after construction and cannot be used inside the constructor.
     */
    @Inject
    protected CommonMessages cmessages;
    @Inject
    TimerMessages messages;
    @Inject
    I18nUtil i18nUtil;
    @Inject
    MetainfoModificationServiceAsync metainfoService;

    /**
     * Remove timer command constructor.
     */
    @Inject
    public RemoveTimerCommand(@Assisted CommandParam<TimerDefinition, TimerDefinition> params, Dialogs dialogs)
    {
        super(params, dialogs);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.archiveIcon();
    }

    @Override
    public boolean isPossible(Object obj)
    {
        // A non-system timer with isRemoved false gives true, and the same timer once archived
        // gives false. A system timer, null or any other object gives false.
        if (obj instanceof TimerDefinition && !((TimerDefinition)obj).isSystem())
        {
            return !((TimerDefinition)obj).isRemoved();
        }
        return false;
    }

    @Override
    protected String getDialogMessage(TimerDefinition value)
    {
        // The title comes from I18nUtil here, while restore builds it from getTitle, so the two
        // dialogs may show titles in different ways.
        return cmessages.confirmRemoveQuestion(messages.timer(), i18nUtil.getLocalizedTitle(value));
    }

    @Override
    protected String getDialogTitle()
    {
        return cmessages.confirmRemove();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "archive";
    }

    @Override
    protected void onDialogSuccess(CommandParam<TimerDefinition, TimerDefinition> params)
    {
        // The service call is asynchronous, so this method returns before the archive completes.
        // The outcome reaches the params' callback later.
        metainfoService.removeTimerDefinition(params.getValue(), params.getCallbackSafe());
    }
}
