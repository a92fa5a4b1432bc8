package ru.weldalix.core.client.tree.selection;

/**
 * Модель выделения с вариантом «любое значение».
 * @param <T> класс выбираемых объектов
 */
public interface SelectionModelWithAnyOption<T>
{
    /**
     * Returns the value standing for "any".
     */
    public T getAny();
    public void setAny(T input);
}
