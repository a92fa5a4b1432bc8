/*
 * Base for objects that collect form properties and validation units and then put the properties
 * onto a PropertyDialogDisplay. The add and addWithMarker overloads queue properties in a list.
 * addProperties hands each one to the display in list order, records the registration returned,
 * calls the afterAddProperties hook and then updates the tab order. removeProperties unregisters
 * every recorded registration and validation unit but keeps the queued list, so the same
 * properties can be added again. afterAddProperties and bindProperties are left to subclasses.
 */
package ru.weldalix.core.client;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.Processor.ValidationUnit;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.HasProperties.PropertyRegistration;

public abstract class FormPropertiesCreator implements IFormPropertiesCreator
{
    /**
     * Filled only through register, which addProperties calls; a property that is queued but never
     * added has no entry here.
     */
    protected Map<Property<?>, PropertyRegistration<?>> propertyRegistrations;
    private Collection<ValidationUnit<?>> validationUnits = Lists.newArrayList();
    protected List<Property<?>> properties = Lists.newArrayList();

    public FormPropertiesCreator()
    {
        this.propertyRegistrations = Maps.newHashMap();
    }

    /**
     * Null is accepted and queued, and addProperties later passes it to display.add unchanged.
     */
    public void add(@Nullable Property<?> property)
    {
        this.properties.add(property);
    }

    public void add(@Nullable Property<?> property, int index)
    {
        // Inserts at the given position and shifts later properties; an index outside 0..size
        // throws IndexOutOfBoundsException.
        this.properties.add(index, property);
    }

    public void add(String caption, Property<?> property)
    {
        property.setCaption(caption);
        add(property);
    }

    public void add(ValidationUnit<?> validationUnit)
    {
        this.validationUnits.add(validationUnit);
    }

    @Override
    public void addProperties(PropertyDialogDisplay display)
    {
        if (null != this.properties)
        {
            for (Property<?> p : this.properties)
            {
                // The registration returned by display.add is kept so the property can be
                // unregistered later.
                this.register(p, display.add(p));
            }
        }
        // The hook runs after every property is on the display and before the tab order is
        // recomputed.
        this.afterAddProperties(display);
        display.updateTabOrder();
    }

    public void addWithMarker(Property<?> property)
    {
        property.setValidationMarker(true);
        add(property);
    }

    public void addWithMarker(String caption, Property<?> property)
    {
        property.setCaption(caption);
        addWithMarker(property);
    }

    public <T> PropertyRegistration<T> getPropertyRegistration(Property<T> p)
    {
        // Unchecked cast; returns null when the property was never registered.
        return (PropertyRegistration<T>)this.propertyRegistrations.get(p);
    }

    public int indexOf(Property<?> property)
    {
        return this.properties.indexOf(property);
    }

    public void register(@Nullable Property<?> p, PropertyRegistration<?> registration)
    {
        this.propertyRegistrations.put(p, registration);
    }

    public void remove(Property<?> property)
    {
        PropertyRegistration<?> reg = getPropertyRegistration(property);
        // A property that was queued but never added to a display stays in the list, since nothing
        // is removed without a registration.
        if (null != reg)
        {
            reg.unregister();
            this.removeProperty(property);
        }
    }

    @Override
    public void removeProperties()
    {
        if (null != this.propertyRegistrations)
        {
            for (PropertyRegistration<?> pr : this.propertyRegistrations.values())
            {
                pr.unregister();
            }
            // Registrations are cleared but properties stays filled, so a later addProperties adds
            // them all again.
            this.propertyRegistrations.clear();
        }
        if (null != this.validationUnits)
        {
            for (ValidationUnit<?> vu : this.validationUnits)
            {
                vu.unregister();
            }
            this.validationUnits.clear();
        }
    }

    public void removeProperty(Property<?> prop)
    {
        // Drops the property from both the map and the list without calling unregister; remove is
        // the variant that also unregisters.
        this.propertyRegistrations.remove(prop);
        this.properties.remove(prop);
    }

    public void unregister(ValidationUnit<?> validationUnit)
    {
        // Removed from the collection first, so a later removeProperties will not unregister it a
        // second time.
        this.validationUnits.remove(validationUnit);
        validationUnit.unregister();
    }
}
