/*
 * Fills the setting container with one radio button per theme for the current mode and user type,
 * and sets the title from the mode's messages. Child theme presenters are created and bound here,
 * then given a click handler made for the context and theme code. The button whose code matches
 * the current theme starts selected.
 */
package ru.weldalix.core.client.personalsettings.themes;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.ContextPresenterFactory;
import ru.weldalix.core.client.personalsettings.PersonalSettingsContext;
import ru.weldalix.core.client.personalsettings.setting.SettingDisplay;
import ru.weldalix.core.client.personalsettings.setting.SettingPresenter;
import ru.weldalix.core.client.personalsettings.setting.SettingResources;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.personalsettings.Theme;
import ru.weldalix.core.shared.phantomtypes.sdmode.ServiceDeskMode;
import ru.weldalix.core.shared.phantomtypes.usertype.UserType;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Пре(д/з)ентер для управления списком настройки темы оформления.
 *
 *
 */
public class ThemeSettingsPresenter<M extends ServiceDeskMode, U extends UserType>
	extends SettingPresenter<SettingDisplay>
{
	@Inject
	ContextPresenterFactory<Theme, ThemePresenter> subPresenterFactory;

	@Inject
	SettingResources resources;

	@Inject
	ThemesExtractor<M> themesExtractor;

	@Inject
	ThemeSettingsMessages<M, U> themeMessages;

	@Inject
	ThemeClickHandlerFactory<M> clickHandlerFactory;

	@Inject
	CurrentThemeExtractor<M> currentThemeExtractor;

	@Inject
	M mode; // только для получения кода группы

	/**
	 * Конструктор
	 *
	 * @param display Дисплей отображения настройки
	 * @param eventBus Event bus. Используется для получения событий от дочерних пресентеров.
	 * @param context Текущий контекст сайта.
	 */
	@Inject
	public ThemeSettingsPresenter(SettingDisplay display, EventBus eventBus,
			@Assisted PersonalSettingsContext context)
	{
		super(display, eventBus, context);
	}

	@Override
	protected void onBind()
	{
		super.onBind();

		// Injects the stylesheets before any child widget using them is added.
		resources.style().ensureInjected();

		WidgetResources.INSTANCE.form().ensureInjected();

		// An empty collection leaves the container empty, with only the title shown.
		for (Theme theme : themesExtractor.apply(context))
		{
			ThemePresenter childPresenter = subPresenterFactory.create(theme);
			childPresenter.bind();
			childPresenter.getDisplay().getButton().addClickHandler(clickHandlerFactory.create(context,
				theme.getCode()));
			// A shared name makes all buttons of this setting one radio group, so selecting one
			// clears the others.
			childPresenter.getDisplay().getButton().setName(mode.getGroupCode());
			// The debug id is the group code and theme code joined by a hyphen, e.g. grp and blue
			// give grp-blue.
			childPresenter.getDisplay().getButton()
				.ensureDebugId(mode.getGroupCode() + "-" + theme.getCode());
			childPresenter.getDisplay().getButton().addStyleName(WidgetResources.INSTANCE.form().checkBoxes());

			getDisplay().getContainer().add(childPresenter.getDisplay());

			// The current theme is read again for each theme; setValue only checks the button and
			// does not run the click handler.
			if (ObjectUtils.equals(theme.getCode(), currentThemeExtractor.apply(context)))
				childPresenter.getDisplay().getButton().setValue(true);
		}
	}

	@Override
	protected String getContainerTitle()
	{
		return themeMessages.theme();
	}

}
