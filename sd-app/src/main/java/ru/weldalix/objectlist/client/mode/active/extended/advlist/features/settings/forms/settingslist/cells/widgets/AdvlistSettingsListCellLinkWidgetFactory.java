package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.widgets;

import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.AdvlistSettingsListCellContext;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Интерфейс фабрики виджетов для ячейки списка настроек расширенного списка
 */
public interface AdvlistSettingsListCellLinkWidgetFactory
{
    /**
     * Создает виджет
     * 
     * @param cellContext
     *            контекст списка
     * @param settings
     *            настройки, для которых создается виджет
     * @return - виджет
     */
    public Widget create(AdvlistSettingsListCellContext cellContext, AdvlistSettingsClient settings);
}
