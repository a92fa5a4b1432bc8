package ru.weldalix.core.client.common;

/**
 * Common interface to using assisted injection
 */
public interface Factory<T, P extends FactoryParam<?, ?>>
{
    /**
     * Creates an instance by name and parameters; the name chooses the implementation to build.
     */
    T create(String factoryName, P params);
}
