/*
 * Configures injection for the settings-table cell controllers and installs the cell-widget
 * module. Each generic controller variant is bound as a singleton. Three named lists of
 * controllers are exposed, one per table mode, each built by a provider and also held as a
 * singleton. A table that injects a list under one of the names receives the controllers in the
 * order its provider adds them.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells;

import com.google.common.collect.Lists;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.List;

import ru.weldalix.core.shared.phantomtypes.prs.PrsEdit;
import ru.weldalix.core.shared.phantomtypes.prs.PrsView;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.AdvlistSettingsListCellController;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.widgets.AdvlistSettingsListCellWidgetGinModule;

/**
 * Модуль для управления обработчиками ячеек таблицы быстрых настроек.
 *
 */
public class AdvlistSettingsListCellGinModule
	extends
		AbstractGinModule
{
	public static final String	ADVLIST_SETTINGS_LIST_CELLS		= "advlistSettingsListCells";
	public static final String	ADVLIST_SETTINGS_EDIT_MODE		= "advlistSettingsEditMode";
	public static final String	ADVLIST_SETTINGS_VIEW_MODE		= "advlistSettingsViewMode";

	/**
	 * Обработчик ячеек таблицы в режиме редактирования быстрых настроек.
	 *
	 */
	@SuppressWarnings("javadoc")
	static class AdvlistSettingsEditModeProvider
		implements
			Provider<List<AdvlistSettingsListCellController>>
	{
		/**
		 * The edit-mode list holds two controllers in this order: the save action, then the
		 * editable title.
		 */
		@Inject
		AdvlistSettingsListCellControllerActionImpl<SaveAdvListSettingsFromListCommand>	save;
		@Inject
		AdvlistSettingsListCellControllerTitleImpl<PrsEdit>		titleEdit;
		
		@Override
		public List<AdvlistSettingsListCellController> get()
		{
			List<AdvlistSettingsListCellController> result = Lists.newArrayList();
			result.add(save);
			result.add(titleEdit);
			return result;
		}
	}

	/**
	 * Обработчик ячеек таблицы для всех пользовательских быстрых настроек в стандартном режиме.
	 *
	 */
	@SuppressWarnings("javadoc")
	static class AdvlistSettingsListCellsProvider
		implements
			Provider<List<AdvlistSettingsListCellController>>
	{
		/**
		 * The standard list holds four controllers in this order: edit action, view title, owners,
		 * delete action.
		 */
		@Inject
		AdvlistSettingsListCellControllerActionImpl<EditAdvListSettingsFromListCommand>	edit;
		@Inject
		AdvlistSettingsListCellControllerTitleImpl<PrsView>		title;
		@Inject
		AdvlistSettingsListCellControllerOwnersImpl		owners;
		@Inject
		AdvlistSettingsListCellControllerActionImpl<DeleteAdvListSettingsCommand>	delete;

		@Override
		public List<AdvlistSettingsListCellController> get()
		{
			List<AdvlistSettingsListCellController> result = Lists.newArrayList();
			result.add(edit);
			result.add(title);
			result.add(owners);
			result.add(delete);
			return result;
		}
	}
	
	/**
	 * Обработчик ячеек таблицы в режиме просмотра быстрых настроек.
	 *
	 */
	@SuppressWarnings("javadoc")
	static class AdvlistSettingsViewModeProvider
		implements
			Provider<List<AdvlistSettingsListCellController>>
	{
		/**
		 * The view-mode list keeps only the edit action and the view title.
		 */
		@Inject
		AdvlistSettingsListCellControllerActionImpl<EditAdvListSettingsFromListCommand>	edit;
		@Inject
		AdvlistSettingsListCellControllerTitleImpl<PrsView>		title;
		
		@Override
		public List<AdvlistSettingsListCellController> get()
		{
			List<AdvlistSettingsListCellController> result = Lists.newArrayList();
			result.add(edit);
			result.add(title);
			return result;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void configure()
	{
		install(new AdvlistSettingsListCellWidgetGinModule());
		// Each generic parameterisation is a separate key and needs its own TypeLiteral. Singleton
		// scope means providers that inject the same key share one instance; for example, the edit
		// action is the same object in the standard and view lists.
		bind(new TypeLiteral<AdvlistSettingsListCellControllerTitleImpl<PrsEdit>>()
		{
		})
				.in(Singleton.class);
		
		bind(new TypeLiteral<AdvlistSettingsListCellControllerTitleImpl<PrsView>>()
		{
		})
			.in(Singleton.class);
		
		bind(new TypeLiteral<AdvlistSettingsListCellControllerActionImpl<EditAdvListSettingsFromListCommand>>()
		{
		})
			.in(Singleton.class);

		bind(new TypeLiteral<AdvlistSettingsListCellControllerActionImpl<DeleteAdvListSettingsCommand>>() {})
			.in(Singleton.class);

		bind(new TypeLiteral<AdvlistSettingsListCellControllerActionImpl<SaveAdvListSettingsFromListCommand>>()
		{
		})
			.in(Singleton.class);
		
		// Singleton scope on the provider binding means get() runs once per name, and every
		// consumer of that name receives the same list object.
		bind(new TypeLiteral<List<AdvlistSettingsListCellController>>() {})
			.annotatedWith(
					Names.named(ADVLIST_SETTINGS_LIST_CELLS))
			.toProvider(
					AdvlistSettingsListCellsProvider.class)
			.in(Singleton.class);

		bind(new TypeLiteral<List<AdvlistSettingsListCellController>>() {})
			.annotatedWith(
					Names.named(ADVLIST_SETTINGS_EDIT_MODE))
			.toProvider(
					AdvlistSettingsEditModeProvider.class)
			.in(Singleton.class);

		bind(new TypeLiteral<List<AdvlistSettingsListCellController>>() {})
			.annotatedWith(
					Names.named(ADVLIST_SETTINGS_VIEW_MODE))
			.toProvider(
					AdvlistSettingsViewModeProvider.class)
			.in(Singleton.class);
	}
}
