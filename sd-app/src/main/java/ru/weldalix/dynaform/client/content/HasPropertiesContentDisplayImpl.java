/*
 * Content display whose single child is an object property list; every HasProperties call passes
 * straight to that list, so registrations, indexes, counts and clearing all follow the list's own
 * rules.
 */
package ru.weldalix.dynaform.client.content;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.content.AbstractContentDisplay;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.ObjectPropertyList;
import ru.weldalix.core.client.widgets.WidgetResources;

public class HasPropertiesContentDisplayImpl extends AbstractContentDisplay<Context>
        implements HasPropertiesContentDisplay
{
    @Inject
    public HasPropertiesContentDisplayImpl()
    {
        // Adding the list here works because the field initializer has already run before the
        // constructor body.
        addChildWidget(properties);
        addStyleName(WidgetResources.INSTANCE.zapros().hasPropertiesContent());
    }

    @Override
    public <T> PropertyRegistration<T> add(@Nullable Property<T> property)
    {
        return properties.add(property);
    }

    @Override
    public <T> HasProperties.PropertyRegistration<T> add(@Nullable HasProperties.Property<T> property,
        @Nullable String debugId)
    {
        return properties.add(property, debugId);
    }

    @Override
    public <T> PropertyRegistration<T> addProperty(@Nullable Property<T> property, int index)
    {
        return properties.addProperty(property, index);
    }

    @Override
    public void clearProperties()
    {
        properties.clearProperties();
    }

    @Override
    public int getPropertiesCount()
    {

        return properties.getPropertiesCount();
    }

    @Override
    public <T> PropertyRegistration<T> setProperty(Property<T> property, int index)
    {
        return properties.setProperty(property, index);
    }

    /**
     * Created once per display and never replaced, so all property operations reach the widget
     * added in the constructor.
     */
    ObjectPropertyList properties = new ObjectPropertyList();
}
