/*
 * Stores the object passed at construction and returns it unchanged from getContextObject.
 */
package ru.weldalix.core.client.widgets;

public class WidgetContextBase<T> implements WidgetContext<T>
{
    private T contextObject;

    public WidgetContextBase(T contextObject)
    {
        this.contextObject = contextObject;
    }

    @Override
    public T getContextObject()
    {
        return contextObject;
    }
}
