package ru.weldalix.core.client.common;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.annotation.Nullable;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.mvp.BasicCallback;

/**
 * Параметр фабрики.
 *
 * @param <T> - тип значения параметра
 * @param <C> - тип результата
 */
public class FactoryParam<T, C>
{
    /**
     * Источник значения параметра фабрики
     *
     * @param <T> - тип значения параметра
     */
    public static interface ValueSource<T>
    {
        /**
         * Задаем в наследниках
         *
         * @return - установленное значение параметра
         */
        T getValue();
    }

    /**
     * Простая обертка над значением параметра фабрики.
     *
     * @param <T> - тип значения параметра
     */
    public static class SimpleValueSource<T> implements ValueSource<T>
    {

        private final T value;

        public SimpleValueSource(@Nullable T value)
        {
            this.value = value;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public T getValue()
        {
            return value;
        }
    }

    public FactoryParam()
    {
        super();
    }

    public FactoryParam(AsyncCallback<C> callback)
    {
        setCallback(callback);
    }

    public FactoryParam(T value)
    {
        // The value is wrapped in a fixed source, so getValue keeps returning this value until
        // setValue or a new source replaces it.
        this(new SimpleValueSource<T>(value));
    }

    public FactoryParam(@Nullable T value, @Nullable AsyncCallback<C> callback)
    {
        this(new SimpleValueSource<T>(value), callback);
    }

    public FactoryParam(ValueSource<T> valueSource)
    {
        this.valueSource = valueSource;
    }

    public FactoryParam(@Nullable ValueSource<T> valueSource, @Nullable AsyncCallback<C> callback)
    {
        this.valueSource = valueSource;
        setCallback(callback);
    }

    private ValueSource<T> valueSource;

    private AsyncCallback<C> callback;

    /**
     * Если у нас вместо коллбека OnStartCallback, то вызываем onStart
     */
    public void callOnStart()
    {
        // Only OnStartCallback callbacks are notified of the start; any other callback, or a null
        // one, is silently skipped.
        if(getCallback() instanceof OnStartCallback)
        {
            ((OnStartCallback) getCallback()).onStart();
        }
    }

    /**
     * Клонируем себя
     *
     * @return - независимая копия этого экземпляра
     */
    public <V extends FactoryParam<T, C>> V cloneIt()
    {
        // The copy is always a plain FactoryParam built from the current value, so a dynamic value
        // source is frozen into a fixed one and subclass fields are not carried over; the callback
        // object is shared, not copied.
        return (V)new FactoryParam<T, C>(getValue(), getCallback());
    }

    public AsyncCallback<C> getCallback()
    {
        return callback;
    }

    public AsyncCallback<C> getCallbackSafe()
    {
        // Never returns null: with no callback set, a new BasicCallback is made on every call, so
        // two calls do not return the same object.
        return getCallback() != null ? getCallback() : new BasicCallback<C>();
    }

    /**
     * Возвращает значение параметра.
     *
     * @return значение
     */
    public T getValue()
    {
        // A null source, possible through the two-argument constructor, reads as a null value
        // rather than throwing.
        return null == valueSource ? null : valueSource.getValue();
    }

    /**
     * Возвращает источник значения параметра.
     *
     * @return источник значения параметра
     */
    public ValueSource<T> getValueSource()
    {
        return valueSource;
    }

    public void setCallback(@Nullable AsyncCallback<C> callback)
    {
        this.callback = callback;
    }

    public void setValue(T value)
    {
        // Replaces any existing value source, including a dynamic one, with a fixed wrapper.
        this.valueSource = new SimpleValueSource<T>(value);
    }

}
