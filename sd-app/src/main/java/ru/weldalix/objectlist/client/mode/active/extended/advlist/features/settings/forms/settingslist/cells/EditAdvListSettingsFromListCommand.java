/*
 * Menu command that lets the author of an advanced list settings entry, or a superuser, edit that
 * entry from the settings list. Running it only fires an EditAdvlistSettingsFromListEvent on the
 * injected event bus, carrying the settings held by the command parameter. Whatever handles that
 * event does the actual editing.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.resources.client.ImageResource;

import javax.inject.Inject;

import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.rowmode.EditAdvlistSettingsFromListEvent;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

public class EditAdvListSettingsFromListCommand
        extends BaseCommandImpl<AdvlistSettingsClient, AdvlistSettingsClient>
{
    @Inject
    private WidgetResources widgetResources;
    @Inject
    private SecurityHelper securityHelper;
    @Inject
    private EventBus eventBus;

    /**
     * Конструктор.
     */
    @Inject
    public EditAdvListSettingsFromListCommand()
    {
        // The base class gets a fresh, empty parameter. The settings to act on arrive later, in
        // the parameter passed to execute.
        super(new CommandParam<AdvlistSettingsClient, AdvlistSettingsClient>());
    }

    // @see ru.weldalix.core.client.common.command.BaseCommandImpl#execute(CommandParam<T, R> param)
    @Override
    public void execute(CommandParam<AdvlistSettingsClient, AdvlistSettingsClient> param)
    {
        eventBus.fireEvent(new EditAdvlistSettingsFromListEvent(param.getValue()));
    }

    // @see ru.weldalix.core.client.common.command.BaseCommandImpl#getMultiImageCode()
    @Override
    protected String getMultiImageCode()
    {
        return "editNormal";
    }

    // @see ru.weldalix.core.client.common.command.BaseCommandImpl#getIcon()
    @Override
    public ImageResource getIcon()
    {
        // The icon comes from the shared widget resources. getMultiImageCode returns a separate
        // string code for the same action.
        return widgetResources.editIcon();
    }

    @Override
    public boolean isPossible(Object input)
    {
        // The input is cast without a check, so callers must pass an AdvlistSettingsClient.
        AdvlistSettingsClient s = (AdvlistSettingsClient)input;

        String userUuid = securityHelper.getCurrentUser().getUUID();
        // The command is allowed when the current user's UUID is a superuser UUID, or equals the
        // UUID of the settings' author. For example, a non-superuser who is not the author gets
        // false.
        return CommonUtils.isSuperUserUUID(userUuid) || userUuid.equals(s.getAuthor().getUUID());
    }
}
