package ru.weldalix.core.client.inject;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * Модуль для построения фабричных биндингов для GIN.
 * 
 * @param <A> тип, для которого выполняется байндинг.
 */
public class Install<A>
        extends
            AbstractGinModule
{
    /**
     * Тип, для которого выполняется байндинг.
     */
    private final TypeLiteral<A> abstraction;

    /**
     * Тип, на который выполняется байндинг.
     */
    @CheckForNull
    private final TypeLiteral<? extends A> implementation;

    /**
     * Интерфейс фабрики.
     */
    private final TypeLiteral<?> factory;

    /**
     * Конструктор.
     * 
     * @param factory  - интерфейс фабрики.
     * @param abstraction - тип, для которого выполняется байндинг.
     * @param implementation - тип, на который выполняется байндинг.
     */

    Install(TypeLiteral<?> factory, TypeLiteral<A> abstraction, @Nullable TypeLiteral<? extends A> implementation)
    {
        // Factory binding for GIN's assisted injection: the factory interface creates the
        // abstraction through the implementation.
        this.abstraction = abstraction;
        // A null implementation means the factory creates the abstraction type itself.
        if(implementation == null)
        {
            this.implementation = abstraction;
        }
        else
        {
            this.implementation = implementation;
        }
        this.factory = factory;
    }

    @Override
    @SuppressWarnings ("unchecked")
    protected void configure()
    {
        // Raw cast, since the factory type is only known as a wildcard.
        install(new GinFactoryModuleBuilder().implement(abstraction, implementation).build((TypeLiteral)factory));
    }
}
