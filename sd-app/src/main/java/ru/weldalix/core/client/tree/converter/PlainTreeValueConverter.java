/*
 * Identity converter: both directions return the given value unchanged, so selection and widget
 * values are the same objects.
 */
package ru.weldalix.core.client.tree.converter;

import javax.inject.Singleton;

@Singleton
public class PlainTreeValueConverter<T> implements TreeValueConverter<T>
{
    @Override
    public T fromSelection(T value)
    {
        return value;
    }

    @Override
    public T toSelection(T value)
    {
        return value;
    }
}
