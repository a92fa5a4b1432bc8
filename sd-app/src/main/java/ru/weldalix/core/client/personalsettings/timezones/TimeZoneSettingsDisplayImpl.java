/*
 * Builds the time zone panel from an injected searchable single-select list, which is placed in
 * the setting container, styled and tab-ordered.
 */
package ru.weldalix.core.client.personalsettings.timezones;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.personalsettings.setting.SettingDisplayImpl;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.ISingleSelectList;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;
import ru.weldalix.core.shared.personalsettings.GwtTimeZone;

/**
 * Реализация панели настройки таймзон пользователя
 *
 */
public class TimeZoneSettingsDisplayImpl extends SettingDisplayImpl implements TimeZoneSettingsDisplay
{
    SingleSelectList<GwtTimeZone, HasSearch> timeZoneSelectList;

    @Inject
    public TimeZoneSettingsDisplayImpl(//NOPMD
            SingleSelectList<GwtTimeZone, HasSearch> tzSelectList,
            TimeZoneResources resources
            )
    {
        // Base tab index 1 is the value updateTabOrder later assigns to the list.
        setBaseTabIndex(1);

        // The styles must be injected for the class name added below to have any effect.
        resources.style().ensureInjected();

        tzSelectList.bind();
        // Adds an empty option to the list; the presenter turns a null selected value into a null
        // time zone id.
        tzSelectList.setHasEmptyOption(true);
        this.timeZoneSelectList = tzSelectList;
        getContainer().add(timeZoneSelectList);

        timeZoneSelectList.addStyleName(resources.style().timeZoneSelect());

        // Assigns the list a debug id built from "timezones".
        DebugIdBuilder.ensureDebugId(this.timeZoneSelectList, "timezones");
    }

    @Override
    public ISingleSelectList<GwtTimeZone> getTimeZoneSelectList()
    {
        return timeZoneSelectList;
    }

    @Override
    public void resetTabOrder()
    {
        // Clears the list's tab index, undoing updateTabOrder.
        TabOrderHelper.resetTabIndex(timeZoneSelectList);
    }

    @Override
    public void updateTabOrder()
    {
        TabOrderHelper.setTabIndex(timeZoneSelectList, getBaseTabIndex());

    }
}
