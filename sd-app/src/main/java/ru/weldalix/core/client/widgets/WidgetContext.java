package ru.weldalix.core.client.widgets;

/**
 * Контекст в котором работает виджет.
 *
 * @param <T> тип объекта, с которым виджет работает
 */
public interface WidgetContext<T>
{
    /**
     * Возвращает объект, с которым работает виджет
     */
    public T getContextObject();
}
