/*
 * Title cell used in edit mode. It returns a new text box, prefilled with the settings' title, on
 * every call, even though the factory itself is a singleton.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.widgets;

import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.TextBoxWidget;
import ru.weldalix.core.shared.phantomtypes.prs.PrsEdit;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.AdvlistSettingsListCellContext;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Реализация фабрики для ячейки заголовка списка для настроек расширенного списка
 */
@Singleton
public class AdvlistSettingsListCellWidgetFactoryTitleEditImpl
        implements AdvlistSettingsListCellListWidgetFactoryTitle<PrsEdit>
{
    @Override
    public Widget create(AdvlistSettingsListCellContext cellContext, AdvlistSettingsClient settings)
    {
        TextBoxWidget textBox = new TextBoxWidget();
        // Input is capped at 255 characters. The prefilled title is set after the cap.
        textBox.setMaxLength(255);
        textBox.setValue(settings.getTitle());
        textBox.ensureDebugId("titleEdit");
        return textBox;
    }
}
