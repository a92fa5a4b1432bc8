package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.widgets;

import ru.weldalix.core.shared.phantomtypes.prs.PrsMode;

/**
 * Интерфейс фабрики для ячейки списка настроек расширенного списка
 */
public interface AdvlistSettingsListCellListWidgetFactoryTitle<T extends PrsMode>
        extends AdvlistSettingsListCellLinkWidgetFactory
{
}
