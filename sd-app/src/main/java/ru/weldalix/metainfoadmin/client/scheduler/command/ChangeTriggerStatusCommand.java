/*
 * Flips a trigger's enabled flag, saves the trigger through the modification service, and passes
 * the saved trigger to the parameter's callback. Subclasses decide when the command is offered and
 * which multi-image code it reports. Every subclass inherits the green circle icon.
 */
package ru.weldalix.metainfoadmin.client.scheduler.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Команда изменения состояния триггера.
 */
public abstract class ChangeTriggerStatusCommand extends BaseCommandImpl<Trigger, Trigger>
{
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    public ChangeTriggerStatusCommand(CommandParam<Trigger, Trigger> param)
    {
        super(param);
    }

    @Override
    public void execute(CommandParam<Trigger, Trigger> param)
    {
        Trigger trigger = param.getValue();
        AsyncCallback<Trigger> callback = param.getCallback();
        // The flag is changed on the passed trigger object itself, before the save request is
        // sent.
        trigger.setEnabled(!trigger.isEnabled());
        metainfoModificationService.saveTrigger(trigger, new CallbackDecorator<Trigger, Trigger>(callback)
        {
            @Override
            public void onSuccess(Trigger result)
            {
                callback.onSuccess(result);
            }
        });

    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.green_circle();
    }

}
