/*
 * Backs the navigation menu display with a single FlowPanel. Each HasWidgets call is forwarded to
 * that panel, asWidget exposes it, and destroy detaches it. startProcessing and stopProcessing do
 * nothing.
 */
package ru.weldalix.dynaform.client.navigation.menu;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Iterator;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Реализация интерфейса NavigationMenuDisplay.
 * 
 */
public class NavigationMenuDisplayImpl implements NavigationMenuDisplay
{
    
    /** меню навигации */
    FlowPanel flowPanel = new FlowPanel();
    
    /**
     * Конструктор.
     */
    @Inject
    NavigationMenuDisplayImpl(WidgetResources widgetResources)
    {
        // Gives the panel a debug id so it can be found in the DOM when GWT debug ids are enabled.
        flowPanel.ensureDebugId("NavigationMenu");
        // Floats the whole menu left, using the shared widget style set.
        flowPanel.addStyleName(widgetResources.all().floatLeft());
    }
    
    /** {@inheritDoc} */
    @Override
    public void add(Widget w)
    {
        flowPanel.add(w);
    }
    
    /** {@inheritDoc} */
    @Override
    public Widget asWidget()
    {
        return flowPanel.asWidget();
    }
    
    /** {@inheritDoc} */
    @Override
    public void clear()
    {
        flowPanel.clear();
    }
    
    /** {@inheritDoc} */
    @Override
    public void destroy()
    {
        // Only detaches the panel from its parent; the widgets added to it stay inside.
        flowPanel.removeFromParent();
    }
    
    /** {@inheritDoc} */
    @Override
    public Iterator<Widget> iterator()
    {
        return flowPanel.iterator();
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean remove(Widget w)
    {
        // Returns false if the widget is not a child of the panel.
        return flowPanel.remove(w);
    }
    
    /** {@inheritDoc} */
    @Override
    public void startProcessing()
    {
        //TODO Заглушка
    
    }
    
    /** {@inheritDoc} */
    @Override
    public void stopProcessing()
    {
        //TODO Заглушка
    
    }
    
}
