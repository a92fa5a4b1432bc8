/*
 * Supplies the event-language choice to the shared locale-setting presenter. It reads and writes
 * the event locale on the interface settings context, takes its label from the event-language
 * message and takes its options from the locale list bound under the EVENT_LOCALES name.
 */
package ru.weldalix.metainfoadmin.client.interfaze;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.name.Named;

import java.util.ArrayList;

import ru.weldalix.core.client.personalsettings.PersonalSettingsContext;
import ru.weldalix.core.client.personalsettings.locales.AbstractLocaleSettingsPresenter;
import ru.weldalix.core.client.personalsettings.locales.Locale;
import ru.weldalix.core.client.personalsettings.locales.LocaleSettingsMessages;
import ru.weldalix.core.client.personalsettings.setting.SettingDisplay;

/**
 * Презентер для установки выбора языка событий для UI.
 * 
 *
 */
public class EventLocaleSettingsPresenter extends AbstractLocaleSettingsPresenter
{
    @Inject
    public EventLocaleSettingsPresenter(SettingDisplay view, 
            EventBus eventBus, 
            @Assisted PersonalSettingsContext context,
            LocaleSettingsMessages messages,
            @Named(InterfaceSettingsGinModule.EVENT_LOCALES) ArrayList<Locale> locales)
    {
        // The label and the locale options go to the base class; the context comes from the
        // assisted factory's create call, not from the injector.
        super(view, eventBus, context, messages.eventLanguage(), locales);
    }

    @Override
    protected String getLocale(PersonalSettingsContext context)
    {
        // The cast is unchecked, so any context passed in must be an InterfaceSettingsContext;
        // another subtype throws ClassCastException here and in setLocale.
        return ((InterfaceSettingsContext)context).getEventLocale();
    }

    @Override
    protected String getRadioButtonGroupName()
    {
        // Group name for the radio buttons, separate from the interface-language group.
        return "eventLanguages";
    }

    @Override
    protected void setLocale(PersonalSettingsContext context, String locale)
    {
        ((InterfaceSettingsContext)context).setEventLocale(locale);
    }


}
