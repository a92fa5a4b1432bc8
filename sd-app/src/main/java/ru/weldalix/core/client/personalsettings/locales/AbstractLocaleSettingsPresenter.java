/*
 * Renders a list of locales as one radio button group inside a settings block. On click, it writes
 * the chosen locale code back into the shared personal settings context. Subclasses decide which
 * context value is read and written and which group name the buttons share. The container title
 * and locale list come through the constructor. The initial selection is computed once, at bind
 * time, from the context.
 */
package ru.weldalix.core.client.personalsettings.locales;

import com.google.common.collect.Lists;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import ru.weldalix.core.client.personalsettings.PersonalSettingsContext;
import ru.weldalix.core.client.personalsettings.setting.SettingDisplay;
import ru.weldalix.core.client.personalsettings.setting.SettingPresenter;
import ru.weldalix.core.client.personalsettings.setting.SettingResources;
import ru.weldalix.core.client.widgets.NauRadioButton;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.MetainfoUtils;

/**
 * Абстрактный класс для работы с локалями
 * 
 */
public abstract class AbstractLocaleSettingsPresenter extends SettingPresenter<SettingDisplay>
{
	/**
	 * Конструктор
	 * 
	 * @param display
	 * @param eventBus
	 * @param context
	 * @param containerTitle
	 * @param locales
	 */
	public AbstractLocaleSettingsPresenter(SettingDisplay display, EventBus eventBus, PersonalSettingsContext context, String containerTitle,
			ArrayList<Locale> locales)
	{
		super(display, eventBus, context);
		this.containerTitle = containerTitle;
		// The locales are copied into this presenter's own list, so later changes to the caller's
		// list do not alter the buttons.
		this.locales.addAll(locales);
	}

	protected abstract String getLocale(PersonalSettingsContext context);

	protected abstract String getRadioButtonGroupName();

	@Override
	protected void onBind()
	{
		super.onBind();
		// Styles are injected before any button receives their class names.
		resources.style().ensureInjected();
		WidgetResources.INSTANCE.form().ensureInjected();

		for (Locale locale : locales)
		{
			RadioButton button = new NauRadioButton(getRadioButtonGroupName(), locale.getTitle());
			button.addStyleName(resources.style().radiobutton());
			button.addClickHandler(getContextChanger(context, locale.getCode()));
			// Debug ids join group and code, for example languages-ru, so each button's id is
			// unique within its group.
			button.ensureDebugId(getRadioButtonGroupName() + "-" + locale.getCode());
			button.addStyleName(WidgetResources.INSTANCE.form().checkBoxes());
			getDisplay().getContainer().add(button);
			// Only the button whose code equals the context's current locale starts checked; with
			// no match, none is checked.
			button.setValue(ObjectUtils.<String> equals(getLocale(context), locale.getCode()));
		}
	}

	protected abstract void setLocale(PersonalSettingsContext context, String locale);

	private ClickHandler getContextChanger(final PersonalSettingsContext context, final String locale)
	{
		return new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				setLocale(context, locale);
			}
		};
	}

	@Override
	protected String getContainerTitle()
	{
		return containerTitle;
	}

	@Inject
	MetainfoUtils metainfoUtils;

	@Inject
	SettingResources resources;

	List<Locale> locales = Lists.newArrayList();

	private final String containerTitle;
}
