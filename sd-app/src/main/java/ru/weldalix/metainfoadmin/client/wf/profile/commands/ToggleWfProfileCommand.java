/*
 * Flips a WfProfile's enabled flag on the client, sends the changed profile to the server through
 * dispatch, and then either fires an AdminObjectLoadedEvent with the profile the server returned
 * or flips the flag back if the call fails. The button icon comes from the injected widget
 * resources.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.commands;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.resources.client.ImageResource;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.dispatch2.ModifyWfProfileAction;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.AdminObjectLoadedEvent;

public class ToggleWfProfileCommand extends BaseCommandImpl<WfProfile, Void>
{
    @Inject
    WidgetResources resources;
    @Inject
    DispatchAsync dispatch;
    @Inject
    EventBus eventBus;

    @Inject
    public ToggleWfProfileCommand()
    {
        super(new CommandParam<>());
    }

    @Override
    public void execute(final CommandParam<WfProfile, Void> param)
    {
        final WfProfile profile = param.getValue();
        // The flag is changed on the very object passed in, before the server answers. The failure
        // handler relies on this and undoes it on the same object.
        profile.setEnabled(!profile.isEnabled());
        dispatch.execute(new ModifyWfProfileAction(profile), new BasicCallback<SimpleResult<WfProfile>>()
        {
            @Override
            protected void handleFailure(String msg)
            {
                super.handleFailure(msg);
                // The flag was flipped exactly once before dispatch, so negating again restores
                // it. For example, true becomes false before sending and goes back to true on
                // failure.
                profile.setEnabled(!profile.isEnabled());
            }

            @Override
            protected void handleSuccess(SimpleResult<WfProfile> response)
            {
                // The event carries response.get(), the profile as the server returned it, not the
                // locally modified object.
                eventBus.fireEvent(new AdminObjectLoadedEvent(response.get()));
            }
        });
    }

    @Override
    public ImageResource getIcon()
    {
        return resources.switchIcon();
    }

    @Override
    protected String getMultiImageCode()
    {
        // "on" is also the image code of one of the two variants registered for the toggle column
        // in WfProfileCommandsGinModule.
        return "on";
    }
}
