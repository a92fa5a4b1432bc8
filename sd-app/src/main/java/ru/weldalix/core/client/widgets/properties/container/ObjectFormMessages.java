package ru.weldalix.core.client.widgets.properties.container;

/**
 * F is a marker type only, used to tell apart injection bindings for different form kinds.
 */
public interface ObjectFormMessages<F extends ObjectForm>
{
    /**
     * Форматирует заголовок формы объекта
     * @param nameOfType - формулировка для подстановки в заголовок
     * @return заголовок формы
     */
    public String formCaption(String nameOfType);
}
