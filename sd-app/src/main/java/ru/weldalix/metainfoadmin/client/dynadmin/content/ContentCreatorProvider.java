package ru.weldalix.metainfoadmin.client.dynadmin.content;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Содержит провайдер контента
 */
public class ContentCreatorProvider<T extends ContentCreator<?>>
{
    /**
     * Injected provider, so each get() can yield a creator according to the binding's scope.
     */
    @Inject
    private Provider<T> provider;

    /**
     * Возвращает провайдер контента
     * @return провайдер контента
     */
    public Provider<T> getProvider()
    {
        return provider;
    }
}
