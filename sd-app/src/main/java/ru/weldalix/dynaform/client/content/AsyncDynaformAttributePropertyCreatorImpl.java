/*
 * Links each dynaform attribute property to the inherited context object in both directions. A
 * user edit writes the new value into the context object and fires FieldChangedEvent on the
 * context event bus. Every FieldChangedEvent with the same attribute code reloads the property
 * from the context object.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;

import ru.weldalix.core.client.content.property.AsyncAttributePropertyCreatorImpl;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedHandler;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Имплементация AsyncAttributePropertyCreator для dynaform
 */
public class AsyncDynaformAttributePropertyCreatorImpl extends AsyncAttributePropertyCreatorImpl
{
    @Override
    protected void addHandlers(final HasProperties.Property<Object> property, final Attribute attr)
    {
        property.addValueChangeHandler(new ValueChangeHandler<Object>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<Object> event)
            {
                Object newValue = event.getValue();
                Object oldValue = context.getObject().getProperty(attr.getCode());
                // Unchanged values are neither stored nor announced, so re-setting the same value
                // fires no FieldChangedEvent.
                if (!ObjectUtils.equals(oldValue, newValue))
                {
                    context.getObject().setProperty(attr.getCode(), newValue);
                    context.getEventBus().fireEvent(new FieldChangedEvent(attr, null, property));
                }
            }
        });
        // Matches by attribute code, so this property also reacts to its own event and re-reads
        // the value it just stored.
        context.getEventBus().addHandler(FieldChangedEvent.getType(), new FieldChangedHandler()
        {
            @Override
            public void onFieldChanged(FieldChangedEvent e)
            {
                if (attr.getCode().equals(e.getAttribute().getCode()))
                {
                    property.setValue(context.getObject().getProperty(attr.getCode()));
                }
            }
        });
    }
}
