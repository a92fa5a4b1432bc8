/*
 * Command behind the red-cross icon in a settings row. It is offered only to a super user or to
 * the settings' author, and executing it fires DeleteAdvlistSettingsFromListEvent with the row's
 * settings instead of deleting anything itself.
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
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.DeleteAdvlistSettingsFromListEvent;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/** Команда удаления быстрых настроек из таблицы. */
public class DeleteAdvListSettingsCommand
	extends
		BaseCommandImpl<AdvlistSettingsClient, Void>
{
	@Inject
	private WidgetResources	resources;

	@Inject
	private SecurityHelper			securityHelper;

	@Inject
	private EventBus eventBus;

	/** Инициализация комманды. */
	@Inject
	public DeleteAdvListSettingsCommand()
	{
		super(new CommandParam<AdvlistSettingsClient, Void>());
	}

	@Override
	public void execute(CommandParam<AdvlistSettingsClient, Void> param)
	{
		AdvlistSettingsClient s = param.getValue();
		// Actual removal is left to whichever handler listens for this event on the injected bus.
		eventBus.fireEvent(new DeleteAdvlistSettingsFromListEvent(s));
	}

	@Override
	public ImageResource getIcon()
	{
		return resources.eRedCross();
	}

	@Override
	public boolean isPossible(Object input)
	{
		// The current user is looked up on every call, unlike the cell controllers, which read it
		// once when injected; the input must be an AdvlistSettingsClient.
		AdvlistSettingsClient s = (AdvlistSettingsClient)input;
		String userUuid = securityHelper.getCurrentUser().getUUID();
		return CommonUtils.isSuperUserUUID(userUuid) || userUuid.equals(s.getAuthor().getUUID());
	}

	@Override
	protected String getMultiImageCode()
	{
		return "deleteRed";
	}
}
