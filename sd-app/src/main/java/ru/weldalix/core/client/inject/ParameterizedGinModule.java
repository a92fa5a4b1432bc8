package ru.weldalix.core.client.inject;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.binder.GinScopedBindingBuilder;
import com.google.inject.TypeLiteral;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

/**
 * Обёртка над AbstractGinModule, позволяющая делать байнденги для параметризированных типов.
 * В теле метода configure можно писать байндинги, используя метод
 * {@link AbstractGinModule#bind(TypeLiteral)} пользуясь методами
 * {@link #bindConcrete(Class, Class)}, {@link #bindDefault(Class, Class)}, {@link #bindIfNotNull(Class, Class, Class)}
 * 
 * @param <T> тип классов на байндинг
 */
public abstract class ParameterizedGinModule<T> extends AbstractGinModule
{
    /**
     * Тип, которым параметризуются байндинги.
     */
    protected final Type clazz;

    @SuppressWarnings ("unchecked")
    public ParameterizedGinModule(Class<T> clazz)
    {
        // Stores the type used as the single type argument in every binding this module builds.
        this.clazz = TypeLiteral.get(clazz).getType();
    }

    @SuppressWarnings ("unchecked")
    public ParameterizedGinModule(TypeLiteral<T> clazz)
    {
        this.clazz = clazz.getType();
    }

    /**
     * Создаёт байндинг для {@code abstraction<clazz> = concreteImplementation<clazz>}.
     * 
     * @param abstraction базовый класс.
     * @param concreteImplementation класс, на которое байндится абстракция, обязательно должен
     *            конкретизировать первый параметр абстракции, иначе упадёт
     * @param <V> целевой класс placeholder'а (T)
     * @return результат байнденга
     */
    protected <V> GinScopedBindingBuilder bindConcrete(Class<V> abstraction, Class<? extends V> concreteImplementation)
    {
        // Binds abstraction<clazz> to a non-generic class; if it does not fill abstraction's type
        // parameter, GIN fails when creating the injector.
        return bind(Gin.typeLiteral(abstraction, clazz)).to(TypeLiteral.get(concreteImplementation));
    }

    /**
     * Создаёт байндинг для {@code abstraction<clazz> = implementation<clazz>}.
     * 
     * @param abstraction интерфейс, для которого нужен биндинг
     * @param implementation класс, на которое байндится интерфейс
     * @param <V> целевой класс placeholder'а (T)
     * @return результат байнденга
     */
    protected <V> GinScopedBindingBuilder bindDefault(Class<V> abstraction, Class<? extends V> implementation)
    {
        // Both sides take clazz as their type argument, so implementation must have exactly one
        // type parameter.
        return bind(Gin.typeLiteral(abstraction, clazz)).to(Gin.typeLiteral(implementation, clazz));
    }

    /**
     * Байндинг со всеми проверками.
     * 
     * @param abstraction интерфейс, для которого нужен биндинг
     * @param concreteImplementation класс, на который байндится интерфейс, если он не null, будет выполнен
     *            bindConcrete
     * @param defaultImplementation класс, на который байндится интерфейс, если он не null и вторая реализация null,
     *            выполнится байндинг на него
     * @param <V> целевой класс placeholder'а (T)
     * @return результат байндинга
     */
    protected <V> GinScopedBindingBuilder bindIfNotNull(Class<V> abstraction,
            Class<? extends V> concreteImplementation, @Nullable Class<? extends V> defaultImplementation)
    {
        // The concrete implementation takes precedence over the default one.
        if(concreteImplementation != null)
        {
            return bindConcrete(abstraction, concreteImplementation);
        }
        if(defaultImplementation != null)
        {
            return bindDefault(abstraction, defaultImplementation);
        }
        // With neither implementation given, abstraction<clazz> is bound to itself, so it must be
        // constructible by GIN.
        return bind(Gin.typeLiteral(abstraction, clazz));
    }
}
