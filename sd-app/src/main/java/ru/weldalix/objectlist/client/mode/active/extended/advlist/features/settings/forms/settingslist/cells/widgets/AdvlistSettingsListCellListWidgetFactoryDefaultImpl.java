/*
 * Builds the "default" cell of a settings row, captioned with messages.defaultSettings() and given
 * the debug id "default". Clicking it makes the settings both default and selectable.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.widgets;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AdvListSettingsMessages;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.AdvlistSettingsListCellContext;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Реализация фабрики виджета для режима "По умолчанию"
 */
@Singleton
public class AdvlistSettingsListCellListWidgetFactoryDefaultImpl
        extends AdvlistSettingsListCellLinkWidgetFactoryModeImpl
{
    @Inject
    public AdvlistSettingsListCellListWidgetFactoryDefaultImpl(AdvListSettingsMessages messages)
    {
        super(DEFAULT, messages.defaultSettings(), "default");
    }

    @Override
    protected boolean hasState(AdvlistSettingsListCellContext cellContext, AdvlistSettingsClient settings)
    {
        // Only the id decides this, not the settings' own default flag. The entry whose id matches
        // the context's current default id gets plain text.
        return settings.getId() == cellContext.getCurrentDefaultSettingsId();
    }
}
