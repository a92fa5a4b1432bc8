/*
 * Provider that returns the same object, given at construction, on every get call instead of
 * creating new instances.
 */
package ru.weldalix.core.shared;

import javax.inject.Provider;

/**
 * Провайдер, возвращающий заданный объект
 */
public class SimpleProvider<T> implements Provider<T>
{
    private final T value;

    public SimpleProvider(T value)
    {
        this.value = value;
    }

    @Override
    public T get()
    {
        return value;
    }
}
