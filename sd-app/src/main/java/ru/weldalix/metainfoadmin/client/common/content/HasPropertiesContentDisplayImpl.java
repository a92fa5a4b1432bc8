/*
 * Extends the draggable content display with a property list. The constructor adds an
 * ObjectPropertyList as a child widget. Every HasProperties call is passed straight to that list,
 * and its registration or count is returned unchanged.
 */
package ru.weldalix.metainfoadmin.client.common.content;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.ObjectPropertyList;
import ru.weldalix.core.client.widgets.PropertyList;

/**
 * Реализует режим добавления свойств {@link HasProperties} для контента с возможностью перетаскивания
 */
public class HasPropertiesContentDisplayImpl extends DraggableContentDisplay implements HasPropertiesContentDisplay
{
    /**
     * Контейнер для свойств
     */
    PropertyList properties = new ObjectPropertyList();

    /**
     * Конструктор
     * 
     * @param displayFactory
     *            - для кнопок действий
     */
    @Inject
    public HasPropertiesContentDisplayImpl(ActionContentPanelDisplayFactory displayFactory)
    {
        super(displayFactory);
        // Field initializers run right after super(), so properties is already non-null here.
        this.addChildWidget(this.properties);
    }

    /**
     * The annotation lets a null property through, and it is handed to the list as is.
     */
    @Override
    public <T> PropertyRegistration<T> add(@Nullable Property<T> property)
    {
        return properties.add(property);
    }

    @Override
    public <T> PropertyRegistration<T> add(@Nullable Property<T> property, @Nullable String debugId)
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

}
