/*
 * Fills a dialog with the widgets of one row property container once their properties are ready,
 * then announces completion. init stores the container, the shared row values, the dialog and the
 * local bus, and returns itself for chaining. onPropertiesReady walks the container's property
 * codes by index and pairs each with the event's property at the same index. It presets any value
 * already in the map, adds the widget to the dialog under that code, and finally fires
 * PropertiesBindedEvent carrying the container.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows;

import com.google.gwt.event.shared.EventBus;

import java.util.Map;

import ru.weldalix.core.client.content.property.PropertiesReadyEvent;
import ru.weldalix.core.client.content.property.PropertiesReadyHandler;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props.VMapItemRowPropertyContainer;

public class VMapItemRowPropertiesReadyHandler implements PropertiesReadyHandler
{
    private VMapItemRowPropertyContainer propertyContainer;
    private Map<String, Object> values;
    private PropertyDialogDisplay display;
    private EventBus localEventBus;

    public VMapItemRowPropertiesReadyHandler init(VMapItemRowPropertyContainer propertyContainer,
            Map<String, Object> values,
            PropertyDialogDisplay display,
            EventBus localEventBus)
    {
        this.propertyContainer = propertyContainer;
        this.values = values;
        this.display = display;
        this.localEventBus = localEventBus;
        return this;
    }

    @Override
    public void onPropertiesReady(PropertiesReadyEvent event)
    {
        for (int i = 0; i < propertyContainer.getProperties().size(); i++)
        {
            @SuppressWarnings("unchecked")
            HasProperties.Property<Object> property = (HasProperties.Property<Object>) event.getProperties().get(i);
            // A code absent from values leaves the widget's own value; the widget is added either
            // way.
            if (values.containsKey(propertyContainer.getProperties().get(i)))
            {
                property.setValue(values.get(propertyContainer.getProperties().get(i)));
            }
            display.add(property, propertyContainer.getProperties().get(i));
        }

        localEventBus.fireEvent(new PropertiesBindedEvent(propertyContainer));
    }
}
