package ru.weldalix.common.shared.utils;

import com.google.common.base.Function;

/**
 * Изменяемый набор именованных свойств.
 */
public interface IProperties extends ISProperties
{
    /**
     * Функции над наборами свойств
     */
    final class IPropertiesFunctions
    {
        /**
         * @return функция, возвращающая значение свойства набора по имени свойства
         */
        public static Function<String, Object> asValueOf(final ISProperties properties)
        {
            // The function reads the set on every call, so changes made to the set after the
            // function is created are visible.
            return new Function<String, Object>()
            {
                @Override
                public Object apply(String name)
                {
                    // Gives the same result for a missing name as for a property stored with a
                    // null value.
                    return properties.getProperty(name);
                }
            };
        }

        private IPropertiesFunctions()
        {
        }
    }

    /**
     * Пустой неизменяемый набор свойств
     */
    IProperties EMPTY = new UnmodifiableProperties(new MapProperties());

    /**
     * Удаляет свойство
     */
    void removeProperty(String name) throws UnsupportedOperationException;

    /**
     * Копирует в данный набор все свойства другого набора (одноименные значения заменяются)
     */
    void setAll(ISProperties other);
}
