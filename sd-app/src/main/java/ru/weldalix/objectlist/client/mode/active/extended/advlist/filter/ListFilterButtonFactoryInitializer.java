/*
 * Registers the two list filter button codes with the shared ButtonFactory when the injector
 * builds this object: DEFAULT with the andOrButton style, and TOOL_BAR with gButtonBothSide plus
 * the toolbar style. The body does not use the depends parameter, but the injector must construct
 * it before this constructor runs.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactoryInitializer;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Инициализатор фабрики кнопок для дефолтного фильтра
 */
public class ListFilterButtonFactoryInitializer
{
    @Inject
    public ListFilterButtonFactoryInitializer(ButtonFactory factory, ListFilterResources resources,
            ButtonFactoryInitializer depends, WidgetResources wResources)
    {
        factory.register(ListFilterButtonCode.DEFAULT, "button", wResources.buttons().andOrButton());
        factory.register(ListFilterButtonCode.TOOL_BAR, "button", wResources.buttons().gButtonBothSide(),
                resources.style().gToolbarButton());
    }
}
