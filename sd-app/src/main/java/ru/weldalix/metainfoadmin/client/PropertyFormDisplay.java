package ru.weldalix.metainfoadmin.client;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;

/**
 * Форма со свойствами, в которой отдельные свойства можно скрывать и показывать
 */
@ImplementedBy(PropertyFormDisplayImpl.class)
public interface PropertyFormDisplay extends PropertyDialogDisplay
{
    /**
     * Показывает или скрывает строку свойства на форме
     *
     * @param property свойство, добавленное на форму
     * @param visible true - показать, false - скрыть
     */
    void setVisible(Property<?> property, boolean visible);
}
