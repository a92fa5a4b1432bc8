/*
 * Menu command that saves an advanced list settings entry from the settings list, offered only to
 * the entry's author or a superuser. Running it only fires a SaveAdvlistSettingsFromListEvent on
 * the injected event bus, carrying the settings held by the command parameter. The handler of that
 * event performs the save.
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
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.rowmode.SaveAdvlistSettingsFromListEvent;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

public class SaveAdvListSettingsFromListCommand
        extends BaseCommandImpl<AdvlistSettingsClient, AdvlistSettingsClient>
{
    @Inject
    private WidgetResources resources;
    @Inject
    private SecurityHelper securityHelper;
    @Inject
    private EventBus eventBus;

    /**
     * Конструктор.
     */
    @Inject
    public SaveAdvListSettingsFromListCommand()
    {
        // The parameter starts empty. The settings to save arrive in the parameter handed to
        // execute.
        super(new CommandParam<AdvlistSettingsClient, AdvlistSettingsClient>());
    }

    // @see ru.weldalix.core.client.common.command.BaseCommandImpl#execute(CommandParam<T, R> param)
    @Override
    public void execute(CommandParam<AdvlistSettingsClient, AdvlistSettingsClient> param)
    {
        eventBus.fireEvent(new SaveAdvlistSettingsFromListEvent(param.getValue()));
    }

    // @see ru.weldalix.core.client.common.command.BaseCommandImpl#getMultiImageCode()
    @Override
    protected String getMultiImageCode()
    {
        return "save";
    }

    // @see ru.weldalix.core.client.common.command.BaseCommandImpl#getIcon()
    @Override
    public ImageResource getIcon()
    {
        // The save icon comes from the widget resources. getMultiImageCode gives the matching code
        // "save".
        return resources.saveIcon();
    }

    @Override
    public boolean isPossible(Object input)
    {
        // The input is cast without a check, so callers must pass an AdvlistSettingsClient.
        AdvlistSettingsClient s = (AdvlistSettingsClient)input;

        String userUuid = securityHelper.getCurrentUser().getUUID();
        // The permission rule is the same as the edit command's: a superuser UUID, or the current
        // user's UUID equal to the author's UUID.
        return CommonUtils.isSuperUserUUID(userUuid) || userUuid.equals(s.getAuthor().getUUID());
    }
}
