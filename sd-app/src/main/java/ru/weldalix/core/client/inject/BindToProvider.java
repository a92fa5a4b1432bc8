package ru.weldalix.core.client.inject;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Key;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

/**
 * Модуль для построения биндингов для GIN на провайдеры.
 * 
 * @param <A> тип, для которого выполняется байндинг.
 */
public class BindToProvider<A>
        extends
            AbstractGinModule
{
    /**
     * Тип, для которого выполняется байндинг.
     */
    private final TypeLiteral<A> abstraction;

    /**
     * Провайдер байндинга.
     */
    private Key<? extends Provider<? extends A>> provider;

    /**
     * Конструктор.
     * 
     * @param abstraction Тип, для которого выполняется байндинг.
     * @param provider - провайдер байндинга.
     */
    BindToProvider(TypeLiteral<A> abstraction, Key<? extends Provider<? extends A>> provider)
    {
        this.abstraction = abstraction;
        this.provider = provider;
    }

    /**
     * Always singleton scope: the provider supplies one instance for the whole injector.
     */
    @Override
    protected void configure()
    {
        // The provider is taken by key, so its own binding must exist elsewhere in the injector.
        bind(abstraction).toProvider(provider).in(Singleton.class);
    }
}
