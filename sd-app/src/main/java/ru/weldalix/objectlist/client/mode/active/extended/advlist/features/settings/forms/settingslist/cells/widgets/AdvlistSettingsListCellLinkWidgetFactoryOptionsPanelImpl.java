/*
 * Builds the mode column of a settings row as a horizontal panel holding three widgets, in this
 * order: default, show and hide. Each of the three mode factories decides whether its own part is
 * text or a link. Their conditions mean exactly one part is plain text. The current default shows
 * the default label. Any other entry shows either the show label, when selectable is true, or the
 * hide label, when it is not.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.widgets;

import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.AdvlistSettingsFormsResources;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.AdvlistSettingsListCellContext;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Реализация фабрики виджета для ячейки списка для настроек расширенного списка
 */
@Singleton
public class AdvlistSettingsListCellLinkWidgetFactoryOptionsPanelImpl
        implements AdvlistSettingsListCellLinkWidgetFactory
{
    @Inject
    private AdvlistSettingsListCellLinkWidgetFactoryHideImpl hideWidgetFactory;
    @Inject
    private AdvlistSettingsListCellLinkWidgetFactoryShowImpl showWidgetFactory;
    @Inject
    private AdvlistSettingsListCellListWidgetFactoryDefaultImpl defaultWidgetFactory;
    @Inject
    private AdvlistSettingsFormsResources resources;

    @Override
    public Widget create(AdvlistSettingsListCellContext cellContext, AdvlistSettingsClient settings)
    {
        HorizontalPanel result = new HorizontalPanel();
        result.add(defaultWidgetFactory.create(cellContext, settings));
        result.add(showWidgetFactory.create(cellContext, settings));
        result.add(hideWidgetFactory.create(cellContext, settings));
        result.addStyleName(resources.styles().mode());
        // The indices depend on the order of the add calls above. Only the show and hide parts get
        // the element style, and the default part at index 0 gets none. Reordering the adds would
        // move this styling.
        result.getWidget(1).addStyleName(resources.styles().modeElement());
        result.getWidget(2).addStyleName(resources.styles().modeElement());
        return result;
    }
}
