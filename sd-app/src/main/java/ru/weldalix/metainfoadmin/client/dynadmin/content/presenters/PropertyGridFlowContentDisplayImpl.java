/*
 * Admin display that puts an injected property grid display inside the flow content frame from
 * AbstractFlowContentDisplay. The constructor adds the grid's widget as a child of the frame.
 * After that, every property, row and tab-order call is passed straight to the grid, so the grid
 * keeps all property state and tab indices. Only caption visibility goes to the frame.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters;

import com.google.gwt.user.client.ui.Focusable;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.content.property.PropertyGridContentDisplay;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.metainfoadmin.client.common.content.AbstractFlowContentDisplay;
import ru.weldalix.metainfoadmin.client.common.content.ActionContentPanelDisplayFactory;

/**
 * Реализация PropertyGridFlowContentDisplay для администрирования.
 * 
 */
public class PropertyGridFlowContentDisplayImpl extends AbstractFlowContentDisplay implements PropertyGridFlowContentDisplay
{
    /**
     * The wrapped grid receives every HasProperties, row and tab-order call made on this display.
     */
    private PropertyGridContentDisplay grid;
    
    @Inject
    public PropertyGridFlowContentDisplayImpl(PropertyGridContentDisplay grid, ActionContentPanelDisplayFactory displayFactory)
    {
        super(displayFactory);
        this.grid = grid;
        // Adding the grid widget in the constructor places it in the frame before any property is
        // registered through the methods below.
        addChildWidget(grid.asWidget());
    }
    
    @Override
    public <T> HasProperties.PropertyRegistration<T> add(@Nullable HasProperties.Property<T> property)
    {
        // Returns the grid's own registration, so later unregister or insertRow calls must go back
        // through this display or the grid.
        return grid.add(property);
    }
    
    @Override
    public <T> HasProperties.PropertyRegistration<T> add(@Nullable HasProperties.Property<T> property, @Nullable String debugId)
    {
        return grid.add(property, debugId);
    }
    
    @Override
    public <T> HasProperties.PropertyRegistration<T> addProperty(@Nullable HasProperties.Property<T> property, int index)
    {
        return grid.addProperty(property, index);
    }
    
    @Override
    public void clearProperties()
    {
        grid.clearProperties();
    }
    
    @Override
    public int getBaseTabIndex()
    {
        return grid.getBaseTabIndex();
    }
    
    @Override
    public Focusable getFirstFocusElement()
    {
        return grid.getFirstFocusElement();
    }
    
    @Override
    public int getNextBaseTabIndex()
    {
        return grid.getNextBaseTabIndex();
    }
    
    @Override
    public int getPropertiesCount()
    {
        return grid.getPropertiesCount();
    }
    
    @Override
    public void insertRow(HasProperties.PropertyRegistration<?> registration, boolean createNewRow, @Nullable String debugCode)
    {
        grid.insertRow(registration, createNewRow, debugCode);
    }
    
    @Override
    public boolean isBlocked()
    {
        return grid.isBlocked();
    }
    
    @Override
    public void resetTabOrder()
    {
        grid.resetTabOrder();
    }
    
    @Override
    public void setBaseTabIndex(int baseTabIndex)
    {
        grid.setBaseTabIndex(baseTabIndex);
    }
    
    /**
     * The caption belongs to the frame rather than the grid, so this calls the frame's
     * two-argument variant with false as its second argument.
     */
    @Override
    public void setCaptionVisible(boolean visible)
    {
        super.setCaptionVisible(visible, false);
    }
    
    @Override
    public <T> HasProperties.PropertyRegistration<T> setProperty(HasProperties.Property<T> property, int index)
    {
        return grid.setProperty(property, index);
    }
    
    @Override
    public void unregister(HasProperties.PropertyRegistration<?> registration)
    {
        grid.unregister(registration);
    }
    
    @Override
    public void updateTabOrder()
    {
        grid.updateTabOrder();
    }
    
}
