/*
 * Joins the form property contract with HasLimitedLength, for properties whose value length is
 * capped.
 */
package ru.weldalix.core.client.widgets.properties;

import ru.weldalix.core.client.validation.HasLimitedLength;
import ru.weldalix.core.client.widgets.HasProperties;

public interface ILimitedLengthProperty<T> extends HasProperties.Property<T>, HasLimitedLength
{
    // nothing
}
