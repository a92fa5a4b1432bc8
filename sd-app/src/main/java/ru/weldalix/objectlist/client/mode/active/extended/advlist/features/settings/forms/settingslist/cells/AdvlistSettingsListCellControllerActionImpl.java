package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Обработчик ячейки таблицы быстрых настроек.
 * Данный обработчик отвечает за обработку действий с быстрыми настройками.
 * Позволяет работать с командами или выполнять какие-то иные действия непосредственно
 * в обработчике. В данной иерархии идеологически обработчик не является командой,
 * скорее создаёт команды (используемые потом объектами виджетов).
 *
 * @param <T> тип используемой в обработчике комманды
 */
@Singleton
public class AdvlistSettingsListCellControllerActionImpl<T extends BaseCommandImpl<AdvlistSettingsClient, ?>>
	extends AdvlistSettingsListCellControllerImpl
{
	/**
	 * One command instance per binding of T. The controller itself is a singleton for each
	 * concrete type argument.
	 */
	@Inject
	private T command;

	@Override
	public void fillCell(
			AdvlistSettingsListCellContext context,
			AdvlistSettingsClient settings,
			int row,
			int column)
	{
		// If the command is not possible, the cell gets a non-breaking space so it still renders
		// with its full size.
		if (command.isPossible(settings))
		{
			MultiImageToolDisplay<AdvlistSettingsClient> editTool = command.getMultiIcon();
			// Binds this row's settings to the icon, so a click acts on this row's settings.
			editTool.setParam(settings);
			context.getTable().setWidget(row, column, editTool);
		}
		else
		{
			context.getTable().setHTML(row, column, "&nbsp;");
		}
	}
}
