package ru.weldalix.commons.server.utils;

import javax.annotation.Nullable;

import com.google.common.base.Predicate;

import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Предикаты над свойствами объектов, читаемыми через рефлексию.
 */
public final class PredicateUtils
{
    /**
     * Предикат: значение свойства объекта равно value
     *
     * @param clazz класс проверяемых объектов
     * @param property имя свойства (читается геттером)
     */
    public static <T> Predicate<T> isPropertyEquals(Class<T> clazz, final String property,
            @Nullable final Object value)
    {
        return new Predicate<T>()
        {
            @Override
            public boolean apply(@Nullable T input)
            {
                // A null input never matches, even when value is null. An object without a getter
                // for property makes apply throw FxException instead of returning false.
                return input != null && ObjectUtils.equals(value, ReflectionTools.getProperty(input, property));
            }
        };
    }

    private PredicateUtils()
    {
    }
}
