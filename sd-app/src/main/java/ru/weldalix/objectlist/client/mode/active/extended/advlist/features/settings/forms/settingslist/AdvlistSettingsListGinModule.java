/*
 * Wires the quick-settings table form for injection: it installs the cell, section and row-mode
 * modules and binds the table display interface to its flex-table implementation.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.AdvlistSettingsListCellGinModule;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.rowmode.AdvlistSettingsListRowModeGinModule;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.sections.AdvlistSettingsListSectionGinModule;

/**
 * Гин-модуль формы таблицы быстрых настроек списка.
 */
public class AdvlistSettingsListGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(new AdvlistSettingsListCellGinModule());
        install(new AdvlistSettingsListSectionGinModule());
        install(new AdvlistSettingsListRowModeGinModule());
        // The presenter's constructor asks for the display interface, so this binding is what lets
        // it be injected.
        bind(AdvlistSettingsListDisplay.class).to(AdvlistSettingsListDisplayImpl.class);
    }
}
