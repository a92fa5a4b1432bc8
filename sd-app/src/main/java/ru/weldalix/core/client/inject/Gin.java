package ru.weldalix.core.client.inject;

import com.google.inject.Key;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.util.Types;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.inject.Guice;

/**
 * Утилитный класс для Guice.
 */
public class Gin
{

    /**
     * Создаёт модуль внедрения зависимостей.
     * 
     * @param abstraction класс, для которого создаётся байндинг.
     * @param implementation тип, на который выполняется байндинг.
     * @param annotation Байндинг по аннотации.
     * @param <A> Целевой тип.
     * @return связка модуля и байндинга.
     */
    public static <A> Bind<A> bind(TypeLiteral<A> abstraction, @Nullable Annotation annotation,
            @Nullable TypeLiteral<? extends A> implementation)
    {
        // Plain binding with no scope; use bindSingleton for a single shared instance.
        return new Bind<A>(abstraction, annotation, implementation, false);
    }

    /**
     * Создаёт модуль внедрения зависимостей.
     * 
     * @param abstraction класс, для которого создаётся байндинг.
     * @param implementation тип, на который выполняется байндинг.
     * @param <A> Целевой тип.
     * @return связка модуля и байндинга.
     */
    public static <A> Bind<A> bind(TypeLiteral<A> abstraction, @Nullable TypeLiteral<? extends A> implementation)
    {
        // Binding with no annotation; a null implementation binds the type to itself.
        return bind(abstraction, null, implementation);
    }

    /**
     * Создаёт модуль внедрения зависимостей.
     * 
     * @param abstraction класс, для которого создаётся байндинг.
     * @param implementation тип, на который выполняется байндинг.
     * @param annotation Байндинг по аннотации.
     * @param <A> Целевой тип.
     * @return связка модуля и байндинга.
     */
    public static <A> Bind<A> bindSingleton(TypeLiteral<A> abstraction, @Nullable Annotation annotation,
            @Nullable TypeLiteral<? extends A> implementation)
    {
        return new Bind<A>(abstraction, annotation, implementation, true);
    }

    /**
     * Создаёт синглтон модуля внедрения зависимостей.
     * 
     * @param abstraction класс, для которого создаётся байндинг.
     * @param implementation тип, на который выполняется байндинг.
     * @param <A> Целевой тип.
     * @return связка модуля и байндинга.
     */
    public static <A> Bind<A> bindSingleton(TypeLiteral<A> abstraction, @Nullable TypeLiteral<? extends A> implementation)
    {
        // Singleton binding with no annotation; a null implementation binds the type to itself.
        return bindSingleton(abstraction, null, implementation);

    }

    /**
     * Байндинг на провайдер.
     * 
     * @param abstraction класс, для которого создаётся байндинг.
     * @param provider добываемый провайдер.
     * @param <A> Целевой тип.
     * @return связка модуля и байндинга.
     */
    public static <A> BindToProvider<A> bindToProvider(TypeLiteral<A> abstraction,
            Key<? extends Provider<? extends A>> provider)
    {
        return new BindToProvider<A>(abstraction, provider);
    }

    /**
     * Создаёт объект байндинга обёртки над методом create.
     * 
     * @param factory интерфейс фабрики.
     * @param abstraction тип, для которого выполняется байндинг.
     * @param implementation тип, на который выполняется байндинг.
     * @param <A> Целевой тип.
     * @return связка модуля и байндинга.
     */
    public static <A> Install<A> install(TypeLiteral<?> factory, TypeLiteral<A> abstraction,
            @Nullable TypeLiteral<? extends A> implementation)
    {
        // A null implementation makes the factory build the abstraction type itself, as Install
        // substitutes it.
        return new Install<A>(factory, abstraction, implementation);
    }

    /**
     * Строит TypeLiteral вида Parametrized'T'<ArgumentClasses...>.
     * 
     * @param rawClass класс.
     * @param argumentClasses аргументы.
     * @param <T> тип TypeLiteral
     * @return TypeLiteral
     */
    public static <T> TypeLiteral<T> parameterizedTypeLiteral(Class<?> rawClass, Class<?>... argumentClasses)
    {
        return Guice.parameterizedTypeLiteral(rawClass, argumentClasses);
    }

    /**
     * Возвращает Type из классов.
     * 
     * @param clazz класс.
     * @return Type.
     */
    public static Type type(Class clazz)
    {
        return Guice.type(clazz);
    }

    /**
     * Возвращает Type из TypeLiteral (модули GIN, которые компилирует и GWT, не вызывают getType() сами).
     * 
     * @param literal TypeLiteral.
     * @return Type.
     */
    public static Type type(TypeLiteral<?> literal)
    {
        return literal.getType();
    }

    /**
     * Возвращает Type из классов.
     * 
     * @param clazz класс.
     * @param arguments аргументы.
     * @return Type.
     */
    public static Type type(Class clazz, Class... arguments)
    {
        return Guice.type(clazz, arguments);
    }

    /**
     * Возвращает Type из классов.
     * 
     * @param clazz класс.
     * @param arguments аргументы.
     * @return Type.
     */
    public static Type type(Class clazz, Type... arguments)
    {
        // Unlike the overloads above, the arguments may themselves be parameterized types, so
        // nested generics such as List<Map<K,V>> can be built.
        return Types.newParameterizedType(Guice.type(clazz), arguments);
    }

    /**
     * Строит TypeLiteral вида clazz<types...>.
     * 
     * @param clazz класс.
     * @param types типы параметров.
     * @param <T> Целевой тип.
     * @return результирующий TypeLiteral.
     */
    public static <T> TypeLiteral<T> typeLiteral(Class clazz, Type... types)
    {
        return Guice.typeLiteral(clazz, types);
    }

    /**
     * Создаёт новый TypeLiteral вида ownerClass<clazz<types>.
     * 
     * @param ownerClass класс владелец.
     * @param clazz rawType.
     * @param types аргументы.
     * @param <T> Целевой тип.
     * @return результирующий TypeLiteral.
     */
    public static <T> TypeLiteral<T> typeLiteralWithOwner(@Nullable Class ownerClass, Class clazz, Type... types)
    {
        // Without an owner class the enclosing class of a nested clazz is the owner (Guice requires
        // one for nested types); a top-level clazz gets none.
        Type ownerType = ownerClass != null ? TypeLiteral.get(ownerClass).getType() : clazz.getEnclosingClass();
        Type type = TypeLiteral.get(clazz).getType();
        ParameterizedType parameterizedType = Types.newParameterizedTypeWithOwner(ownerType, type, types);
        // Unchecked cast: the caller's T must match the type built here, or a ClassCastException
        // comes later at use.
        return (TypeLiteral<T>)TypeLiteral.get(parameterizedType);
    }
}
