package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells;

import com.google.inject.Inject;

import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.AdvlistSettingsFormsResources;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.AdvlistSettingsListCellController;

/**
 * Базовый класс для обработчиков ячеек таблицы быстрых настроек.
 */
public abstract class AdvlistSettingsListCellControllerImpl
	implements
		AdvlistSettingsListCellController
{
	/**
	 * Both fields are filled by setter injection, which runs after field injection. They hold the
	 * user who was current when this singleton was created.
	 */
	protected boolean				isSuperUser;
	protected String				userUuid;
	@Inject
	protected AdvlistSettingsFormsResources	resources;

	/**
	 * Внедрение зависимости: определение пользователя и его состояния (текущий и тип).
	 *
	 * @param securityHelper - внедряемая зависимость
	 */
	@Inject
	public void setSuperUserTag(SecurityHelper securityHelper)
	{
		userUuid = securityHelper.getCurrentUser().getUUID();
		// A superuser can manage settings owned by any author.
		isSuperUser = CommonUtils.isSuperUserUUID(userUuid);
	}
}
