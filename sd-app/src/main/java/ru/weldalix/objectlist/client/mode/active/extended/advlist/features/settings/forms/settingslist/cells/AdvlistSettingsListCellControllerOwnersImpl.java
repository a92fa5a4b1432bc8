/*
 * Fills the owners cell of a settings row either with a caption and an owner tree built
 * asynchronously, or with a non-breaking space. The tree appears only in the section coded
 * "common", and only to a super user or to the settings' author. Each tree gets a CommonOwnersVCH
 * that writes a changed selection back into the settings object and fires
 * ChangedAdvlistSettingsEvent on the context's bus.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells;

import com.google.common.collect.Sets;
import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.Singleton;

import java.util.Collection;
import java.util.HashSet;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AdvListSettingsMessages;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.sections.ChangedAdvlistSettingsEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.tree.OUTeamEmployeeTreeCreator;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Обработчик ячейки таблицы быстрых настроек.
 * Данный обработчик отвечает за обработку владельцев быстрых настроек.
 * В данной иерархии идеологически обработчик не является командой,
 * скорее создаёт команды (используемые потом объектами виджетов).
 *
 */
@Singleton
public class AdvlistSettingsListCellControllerOwnersImpl
	extends AdvlistSettingsListCellControllerImpl
{
	@Inject
	private OUTeamEmployeeTreeCreator	ownersTreeCreator;

	@Inject
	private AdvListSettingsMessages		messages;

	/**
	 * Bound to one settings object and one cell context, so each filled row gets its own handler
	 * while the controller itself stays a singleton.
	 */
	private final class CommonOwnersVCH
		implements
			ValueChangeHandler<Collection<DtObject>>
	{
		protected final AdvlistSettingsClient		settings;
		protected final AdvlistSettingsListCellContext	context;

		/**
		 * Конструктор.
		 *
		 * @param settings - быстрые настройки
		 * @param context - контекст для ячейки
		 */
		public CommonOwnersVCH(
				AdvlistSettingsClient settings,
				AdvlistSettingsListCellContext context)
		{
			this.settings = settings;
			this.context = context;
		}

		@Override
		public void onValueChange(ValueChangeEvent<Collection<DtObject>> event)
		{
			// проверка изменения содержимого списка
			HashSet<DtObject> value = Sets.newHashSet(event.getValue());
			// Equality is tested by size: when the intersection is as large as both sets, they are
			// equal. Example: old {A,B} and new {B,A} give sizes 2, 2, 2, so it returns; new {A}
			// gives 1, 1, 2, so it updates.
			int intersectionSize = Sets.intersection(settings.getCommonOwners(), value).size();

			if ((intersectionSize == value.size())
					&& (intersectionSize == settings.getCommonOwners().size()))
			{
				return;
			}

			// The new set replaces the owners on the shared settings object before the event
			// fires, so listeners read the updated owners from it.
			settings.setCommonOwners(value);
			context.getEventBus().fireEvent(new ChangedAdvlistSettingsEvent(settings));
		}
	}

	@Override
	public void fillCell(
			final AdvlistSettingsListCellContext context,
			final AdvlistSettingsClient settings,
			int row,
			int column)
	{

		// The && short-circuit means getAuthor is read only in the common section, and only for a
		// user who is not a super user.
		boolean hasOwners = "common".equals(context.getSectionCode())
				&& (isSuperUser || userUuid.equals(settings.getAuthor().getUUID()));

		// установка ОТЕ для общих настроек
		if (hasOwners)
		{
			final FlowPanel panel = new FlowPanel();
			// The panel goes into the table before the tree exists, so the cell shows only the
			// caption until createWidget's callback adds the tree.
			context.getTable().setWidget(row, column, panel);
			context.getTable().getCellFormatter().addStyleName(row, column, resources.styles().selectOTE());

			HTML caption = new HTML(messages.shareWith());
			caption.addStyleName(resources.styles().caption());
			panel.add(caption);

			ownersTreeCreator.createWidget(settings, new BasicCallback<IsWidget>()
			{
				@Override
				protected void handleSuccess(IsWidget tree)
				{
					tree.asWidget().addStyleName(resources.styles().tree());
					// The cast requires that the creator return a widget that also implements
					// HasValueChangeHandlers over DtObject collections.
					HasValueChangeHandlers<Collection<DtObject>> ownersTree = (HasValueChangeHandlers<Collection<DtObject>>)tree;
					ownersTree.addValueChangeHandler(new CommonOwnersVCH(settings, context));
					panel.add(tree);
				}
			});
		}
		else
		{
			// заполнение столбца пустой строкой
			context.getTable().setHTML(row, column, "&nbsp;");
		}
	}
}
