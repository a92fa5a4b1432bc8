/*
 * Toolbar holding two image tools, favorite and home, created by an image factory when the
 * instance is built. Nothing is placed at construction. Each refresh adds the panel style and both
 * tools, then runs the base toolbar refresh, and callers attach click handlers through the
 * getters.
 */
package ru.weldalix.core.client.widgets.gui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;

import javax.inject.Inject;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.content.toolbar.display.ImageToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayImpl;
import ru.weldalix.core.client.content.toolbar.display.factories.ImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.ImageFactoryImpl;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Панель с иконками вкладки.
 * 
 * Содержит иконки "добавить в избранное" и "домой".
 */
public class TabIconsPanel extends ToolBarDisplayImpl
{
    private static ImageFactory factory = GWT.create(ImageFactoryImpl.class);

    private ImageToolDisplay addToFavoritesTool = factory.create("favorite",
            new FactoryParam<>("favorite"));
    private ImageToolDisplay setHomeLinkIcon = factory.create("home", new FactoryParam<>("home"));

    @Inject
    public TabIconsPanel()
    {
    }

    @Override
    public void fillWidgets()
    {
    }

    /**
     * Ссылка "добавить в избранное".
     */
    public HasClickHandlers getFavoritesTool()
    {
        return addToFavoritesTool;
    }

    /**
     * Иконка "домой".
     */
    public HasClickHandlers getHomeLinkIcon()
    {
        return setHomeLinkIcon;
    }

    @Override
    public void refresh()
    {
        addStyleName(WidgetResources.INSTANCE.all().tabIconsPanel());
        add(addToFavoritesTool);
        add(setHomeLinkIcon);
        // Called after the tools are added, so the base refresh runs with them in place.
        super.refresh();
    }

}
