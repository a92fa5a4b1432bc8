package ru.weldalix.core.shared.dispatch;

import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.common.shared.utils.SerializableObject;

/**
 * Простой результат на основе сериализуемого объекта
 * 
 * @param <T>
 *      тип результата
 *
 */
public class SimpleResult<T> implements Result
{
    /**
     * Сериализуемый объект, представляющий результат
     */
    private SerializableObject<T> value = new SerializableObject<T>();

    /**
     * The value may be null, for example with SimpleResult of Void; get then returns null.
     */
    public SimpleResult(@Nullable T value)
    {
        // The wrapper is created at field initialization, so it is never null, even after the
        // protected constructor runs.
        this.value.instance = value;
    }

    // конструктор для сериализации
    protected SimpleResult()
    {}

    /**
     * Возвращает результат
     */
    public T get()
    {
        return value.instance;
    }

    @Override
    public String toString()
    {
        // A null value prints as "SimpleResult [null]".
        return "SimpleResult [" + value.instance + "]";
    }

}
