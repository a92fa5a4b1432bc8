/*
 * Owner side of a property registration: rows are inserted with a visibility flag and an optional
 * category name, which may be null as @Nullable marks.
 */
package ru.weldalix.core.client.widgets;

import javax.annotation.Nullable;

/**
 * Интерфейс, описывающий методы, которые вызываются из {@link HasProperties.PropertyRegistration}
 *
 */
public interface IPropertyRegistrationOwner
{
    void insertRow(HasProperties.PropertyRegistration<?> propertyRegistration, boolean isVisible, @Nullable String categoryName);
    boolean isBlocked();
    void unregister(HasProperties.PropertyRegistration<?> propertyRegistration);
}
