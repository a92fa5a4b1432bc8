/*
 * Builds the "show" cell of a settings row, which marks settings as offered for selection but not
 * as default. It uses messages.show() as its text and the debug id "show".
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.widgets;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AdvListSettingsMessages;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.AdvlistSettingsListCellContext;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Реализация фабрики виджета для режима "Отображать в списке для выбора"
 */
@Singleton
public class AdvlistSettingsListCellLinkWidgetFactoryShowImpl
        extends AdvlistSettingsListCellLinkWidgetFactoryModeImpl
{
    @Inject
    public AdvlistSettingsListCellLinkWidgetFactoryShowImpl(AdvListSettingsMessages messages)
    {
        super(SELECTABLE, messages.show(), "show");
    }

    @Override
    protected boolean hasState(AdvlistSettingsListCellContext cellContext, AdvlistSettingsClient settings)
    {
        // This gives text only when selectable is exactly TRUE and the entry is not the current
        // default. For example, the current default entry gets a show link even though it is
        // selectable.
        return Boolean.TRUE.equals(settings.isSelectable())
            && settings.getId() != cellContext.getCurrentDefaultSettingsId();
    }
}
