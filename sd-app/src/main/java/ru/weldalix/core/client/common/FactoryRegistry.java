package ru.weldalix.core.client.common;

/**
 * Реестр фабрик
 *
 * @param <F> - тип фабрики
 */
public interface FactoryRegistry<F extends Factory<?, ?>>
{
    /**
     * Возвращает фабрику по ее имени.
     *
     * @param factoryName - код фабрики
     * @return - экземпляр фабрики
     */
    F getFactory(String factoryName);
}
