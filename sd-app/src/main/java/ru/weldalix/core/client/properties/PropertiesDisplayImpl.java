/*
 * Implements the properties view as a composite whose root is a VerticalPanel holding a single
 * PropertyList. Each property method shown here forwards straight to that list and returns its
 * result unchanged. The public constructor supplies an AdminPropertyList, and subclasses can pass
 * another list through the protected constructor. destroy only detaches the composite from its
 * parent, and the processing hooks do nothing.
 */
package ru.weldalix.core.client.properties;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.VerticalPanel;

import javax.annotation.Nullable;

import ru.weldalix.core.client.widgets.AdminPropertyList;
import ru.weldalix.core.client.widgets.PropertyList;

public class PropertiesDisplayImpl extends Composite implements PropertiesDisplay
{
    PropertyList propertyList;
    VerticalPanel panel = new VerticalPanel();

    public PropertiesDisplayImpl()
    {
        this(new AdminPropertyList());
    }

    /**
     * Adds the list to the panel and then makes the panel the composite's root; Composite allows
     * initWidget only once, so the root is fixed for this instance.
     */
    protected PropertiesDisplayImpl(PropertyList propertyList)
    {
        this.propertyList = propertyList;
        panel.add(propertyList);
        initWidget(panel);
    }

    @Override
    public <T> PropertyRegistration<T> add(@Nullable Property<T> prop)
    {
        return propertyList.add(prop);
    }

    @Override
    public <T> PropertyRegistration<T> add(@Nullable Property<T> prop, @Nullable String debugId)
    {
        return propertyList.add(prop, debugId);
    }

    @Override
    public <T> PropertyRegistration<T> addProperty(@Nullable Property<T> prop, int index)
    {
        return propertyList.addProperty(prop, index);
    }

    @Override
    public void clearProperties()
    {
        propertyList.clearProperties();
    }

    /**
     * Only detaches the widget; the wrapped list is not cleared here.
     */
    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public int getPropertiesCount()
    {
        return propertyList.getPropertiesCount();
    }

    @Override
    public <T> PropertyRegistration<T> setProperty(Property<T> prop, int index)
    {
        return propertyList.setProperty(prop, index);
    }

    @Override
    public void startProcessing()
    {

    }

    @Override
    public void stopProcessing()
    {

    }
}
