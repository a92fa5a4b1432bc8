package ru.weldalix.commons.server.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.annotation.CheckForNull;

/**
 * Определение параметров типов классов через рефлексию.
 */
public final class GenericUtils
{
    /**
     * Первый параметр типа, указанный при наследовании от ближайшего параметризованного суперкласса.
     * Например, для {@code class A extends B<String>} - {@code String}.
     *
     * @return класс параметра или null, если параметр не задан классом
     */
    @CheckForNull
    @SuppressWarnings("rawtypes")
    public static Class getFirstTypeParameterDeclaredOnSuperclass(Class<?> clazz)
    {
        // Climbs until it reaches the first superclass declared with type arguments, and stops
        // there. For an interface, getSuperclass() is null, so the result is null.
        for (Class<?> current = clazz; current != null && current != Object.class; current = current.getSuperclass())
        {
            Type superclass = current.getGenericSuperclass();
            if (superclass instanceof ParameterizedType)
            {
                // Only the first argument is used. For example, B<String, Integer> gives String.
                Type argument = ((ParameterizedType)superclass).getActualTypeArguments()[0];
                if (argument instanceof Class)
                {
                    return (Class)argument;
                }
                if (argument instanceof ParameterizedType)
                {
                    // A generic argument gives its raw class. For example, B<List<String>> gives
                    // List.
                    return (Class)((ParameterizedType)argument).getRawType();
                }
                // A type variable or a wildcard gives null, without looking further up the
                // hierarchy.
                return null;
            }
        }
        return null;
    }

    private GenericUtils()
    {
    }
}
