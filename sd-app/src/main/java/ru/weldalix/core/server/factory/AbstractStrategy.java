package ru.weldalix.core.server.factory;

import com.google.common.base.Predicate;

/**
 * Абстрактная стратегия
 * @see AbstractFactory
 */
public class AbstractStrategy<C>
{
    /**
     * Конструктор
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected AbstractStrategy(AbstractFactory<?, C> factory)
    {
        ((AbstractFactory)factory).register(this);
    }

    /**
     * Конструктор
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected AbstractStrategy(AbstractFactory<?, C> factory, int priority)
    {
        ((AbstractFactory)factory).register(this, priority);
    }

    /**
     * Конструктор
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected AbstractStrategy(AbstractFactory<?, C> factory, Predicate<C> criteria)
    {
        ((AbstractFactory)factory).register(this, criteria);
    }

    /**
     * Конструктор
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected AbstractStrategy(AbstractFactory<?, C> factory, Predicate<C> criteria, int priority)
    {
        ((AbstractFactory)factory).register(this, criteria, priority);
    }
}
