/*
 * Builds Guice Type and TypeLiteral values for generic types from plain Class objects, so a
 * binding can name a parameterized type without an anonymous TypeLiteral subclass. The two
 * builders turn each argument class into a Type and wrap them with Types.newParameterizedType.
 * typeLiteral instead hands its already built Type arguments to Gin.typeLiteralWithOwner with a
 * null owner.
 */
package ru.weldalix.core.shared.inject;

import com.google.inject.TypeLiteral;
import com.google.inject.util.Types;

import java.lang.reflect.Type;

import ru.weldalix.core.client.inject.Gin;

/**
 * Утилитный класс для облегчения использования Guice.
 */
public class Guice
{
    /**
     * For example, (List.class, String.class) yields the literal for List<String>. The cast is
     * unchecked, so the caller's T must match the built type.
     */
    public static <T> TypeLiteral<T> parameterizedTypeLiteral(Class<?> rawClass, Class<?>... argumentClasses)
    {
        Type[] argumentTypes = new Type[argumentClasses.length];
        for (int i = 0; i < argumentClasses.length; i++)
        {
            argumentTypes[i] = TypeLiteral.get(argumentClasses[i]).getType();
        }
        Type parameterizedType = Types.newParameterizedType(TypeLiteral.get(rawClass).getType(), argumentTypes);
        return (TypeLiteral<T>)TypeLiteral.get(parameterizedType);
    }

    /**
     * Returns the Type of a raw class, the building block for the parameterized overload below.
     */
    public static Type type(Class clazz)
    {
        return TypeLiteral.get(clazz).getType();
    }

    @SuppressWarnings("unchecked")
    public static Type type(Class clazz, Class... parameters)
    {
        Type[] typeParameters = new Type[parameters.length];
        for (int i = 0; i < parameters.length; i++)
        {
            typeParameters[i] = type(parameters[i]);
        }
        return Types.newParameterizedType(type(clazz), typeParameters);
    }
    
    
    /**
     * The cast is unchecked; T is whatever the caller assigns it to.
     */
    public static <T> TypeLiteral<T> typeLiteral(Class clazz, Type ... parameters){
        return (TypeLiteral<T>)Gin.typeLiteralWithOwner(null, clazz, parameters);
    }
}
