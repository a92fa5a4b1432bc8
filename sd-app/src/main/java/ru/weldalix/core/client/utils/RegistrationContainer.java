/*
 * Collects registrations of handlers, synchronization callbacks and properties so they can be
 * released together. Each kind is held in a hash set, so registering the same object twice keeps
 * one entry. removeAll releases and empties all three sets, while unbindProperties only unbinds
 * properties and leaves every registration in place.
 */
package ru.weldalix.core.client.utils;

import com.google.common.collect.Sets;
import com.google.gwt.event.shared.HandlerRegistration;

import java.util.Collection;
import java.util.HashSet;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.HasReadyState;

public class RegistrationContainer
{
    private HashSet<HasProperties.PropertyRegistration<?>> properties = Sets.newHashSet();
    private HashSet<HandlerRegistration> handlerRegistrations = Sets.newHashSet();
    private HashSet<HasReadyState.SynchronizationCallbackRegistration> callbackRegistrations = Sets.newHashSet();

    public Collection<HasProperties.PropertyRegistration<?>> getPropertyRegistrations()
    {
        // Returns the live set, not a copy; changes made through it affect what removeAll later
        // unregisters.
        return properties;
    }

    public void register(HasReadyState.SynchronizationCallbackRegistration callbackRegistration)
    {
        callbackRegistrations.add(callbackRegistration);
    }

    public void register(HasProperties.PropertyRegistration<?> property)
    {
        properties.add(property);
    }

    public void registerHandler(HandlerRegistration handlerRegistration)
    {
        handlerRegistrations.add(handlerRegistration);
    }

    public void removeAll()
    {
        for (final HandlerRegistration registration : handlerRegistrations)
        {
            registration.removeHandler();
        }
        // Each set is cleared after its loop, so a second removeAll call releases nothing again.
        handlerRegistrations.clear();

        for (final HasReadyState.SynchronizationCallbackRegistration registration : callbackRegistrations)
        {
            registration.unregister();
        }
        callbackRegistrations.clear();

        for (final HasProperties.PropertyRegistration<?> property : properties)
        {
            property.unregister();
        }
        properties.clear();
    }



    public void unbindProperties()
    {
        // Registrations whose property is null are skipped; the registrations stay in the set, so
        // removeAll can still unregister them later.
        for (final HasProperties.PropertyRegistration<?> registration : getPropertyRegistrations())
        {
            final HasProperties.Property<?> property = registration.getProperty();
            if (property != null)
            {
                property.unbind(new BasicCallback<>());
            }
        }
    }
}
