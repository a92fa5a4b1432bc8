package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.inject.Inject;

import ru.weldalix.core.shared.phantomtypes.prs.PrsMode;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.widgets.AdvlistSettingsListCellLinkWidgetFactoryOptionsPanelImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.widgets.AdvlistSettingsListCellListWidgetFactoryTitle;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Обработчик ячейки таблицы быстрых настроек.
 * Данный обработчик отвечает за отображение названия быстрых настроек,
 * а так же его панелью со списком действий управляемых самим названием.
 * В данной иерархии идеологически обработчик не является командой,
 * скорее создаёт команды (используемые потом объектами виджетов).
 *
 */
public class AdvlistSettingsListCellControllerTitleImpl<T extends PrsMode>
	extends AdvlistSettingsListCellControllerImpl
{
	/**
	 * T chooses the edit or view form of the title widget.
	 */
	@Inject
	private AdvlistSettingsListCellListWidgetFactoryTitle<T>	titleFactory;
	@Inject
	private AdvlistSettingsListCellLinkWidgetFactoryOptionsPanelImpl	panelFactory;

	@Override
	public void fillCell(
			AdvlistSettingsListCellContext context,
			AdvlistSettingsClient settings,
			int row,
			int column)
	{
		// The title comes first and the options panel second. The debug id "title" marks the cell
		// for UI locators.
		final FlowPanel panel = new FlowPanel();
		panel.add(titleFactory.create(context, settings));
		panel.add(panelFactory.create(context, settings));
		panel.ensureDebugId("title");
		context.getTable().setWidget(row, column, panel);
	}
}
