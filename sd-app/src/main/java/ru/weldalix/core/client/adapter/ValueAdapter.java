package ru.weldalix.core.client.adapter;

/**
 * Простой {@link IValueAdapter}, который хранит значение в себе
 */
public class ValueAdapter<T> implements IValueAdapter<T>
{
    /**
     * A plain in-memory holder: setValue fires no events and performs no checks.
     */
    private T value;

    public ValueAdapter(T value)
    {
        this.value = value;
    }

    @Override
    public T getValue()
    {
        return value;
    }

    @Override
    public void setValue(T newValue)
    {
        this.value = newValue;
    }
}
