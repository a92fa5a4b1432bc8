package ru.weldalix.commons.server.utils;

import java.util.Collection;

import javax.annotation.Nullable;

import com.google.common.base.Function;

/**
 * Функции, читающие свойства объектов через рефлексию.
 */
public final class FunctionUtils
{
    private static final Function<String, String> TO_LOWER_CASE = new Function<String, String>()
    {
        @Override
        public String apply(@Nullable String input)
        {
            // Uses the JVM default locale, so results for some letters depend on it.
            return input == null ? null : input.toLowerCase();
        }
    };

    /**
     * Функция, возвращающая свойство-коллекцию объекта
     *
     * @param from класс объектов
     * @param elementClass класс элементов коллекции
     * @param property имя свойства (читается геттером)
     */
    @SuppressWarnings("unchecked")
    public static <F, T> Function<F, Collection<T>> toCollection(Class<F> from, Class<T> elementClass,
            String property)
    {
        // The double cast gets around Class<Collection> not being able to express Collection<T>.
        // Only the Collection type is checked; elements are not checked against elementClass.
        return (Function<F, Collection<T>>)(Function<F, ?>)toProperty(from, Collection.class, property);
    }

    /**
     * Функция перевода строки в нижний регистр
     */
    public static Function<String, String> toLowerCase()
    {
        return TO_LOWER_CASE;
    }

    /**
     * Функция, возвращающая значение свойства объекта
     *
     * @param from класс объектов
     * @param to класс значения свойства
     * @param property имя свойства (читается геттером)
     */
    public static <F, T> Function<F, T> toProperty(Class<F> from, final Class<T> to, final String property)
    {
        return new Function<F, T>()
        {
            @Override
            public T apply(@Nullable F input)
            {
                // A property value of another type throws ClassCastException. A null value passes
                // through as null, and from only fixes the input type.
                return input == null ? null : to.cast(ReflectionTools.getProperty(input, property));
            }
        };
    }

    private FunctionUtils()
    {
    }
}
