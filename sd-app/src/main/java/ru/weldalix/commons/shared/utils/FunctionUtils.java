package ru.weldalix.commons.shared.utils;

import java.util.Map;

import com.google.common.base.Function;

/**
 * Часто используемые функции.
 */
public final class FunctionUtils
{
    /**
     * @return функция, возвращающая значение элемента карты
     */
    public static <K, V> Function<Map.Entry<K, V>, V> entryValue()
    {
        return new Function<Map.Entry<K, V>, V>()
        {
            @Override
            public V apply(Map.Entry<K, V> input)
            {
                return input.getValue();
            }
        };
    }

    /**
     * Функция приведения значения к данному типу (проверка типа не выполняется до использования
     * значения)
     *
     * @param type тип, к которому приводится значение
     */
    public static <F, T> Function<F, T> newType(Class<T> type)
    {
        // The cast is unchecked and erased at runtime, so a value of the wrong type passes through
        // here. It fails with ClassCastException only where the caller uses it as T.
        return new Function<F, T>()
        {
            @SuppressWarnings("unchecked")
            @Override
            public T apply(F input)
            {
                return (T)input;
            }
        };
    }

    private FunctionUtils()
    {
    }
}
