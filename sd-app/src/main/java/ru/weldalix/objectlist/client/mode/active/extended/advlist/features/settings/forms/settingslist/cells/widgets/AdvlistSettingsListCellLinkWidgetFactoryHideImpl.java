/*
 * Builds the "hide" cell of a settings row, which marks settings as not offered for selection. The
 * cell shows messages.hide() as its text and uses the debug id "hide".
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.widgets;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AdvListSettingsMessages;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.AdvlistSettingsListCellContext;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Реализация фабрики виджета для режима "Не отображать"
 */
@Singleton
public class AdvlistSettingsListCellLinkWidgetFactoryHideImpl
        extends AdvlistSettingsListCellLinkWidgetFactoryModeImpl
{
    @Inject
    public AdvlistSettingsListCellLinkWidgetFactoryHideImpl(AdvListSettingsMessages messages)
    {
        super(NOT_SELECTABLE, messages.hide(), "hide");
    }

    @Override
    protected boolean hasState(AdvlistSettingsListCellContext cellContext, AdvlistSettingsClient settings)
    {
        // This gives plain text instead of a link when the settings are not marked selectable and
        // are not the current default. Both false and null count as not selectable. For example,
        // selectable null on a non-default entry yields a label.
        return !Boolean.TRUE.equals(settings.isSelectable())
            && settings.getId() != cellContext.getCurrentDefaultSettingsId();
    }
}
