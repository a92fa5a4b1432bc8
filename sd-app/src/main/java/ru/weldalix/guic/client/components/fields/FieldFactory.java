/*
 * Builds a form property widget from a field model and can later re-apply the field's setup and
 * current value to an already built property; the default implementation is bound through
 * ImplementedBy.
 */
package ru.weldalix.guic.client.components.fields;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.guic.shared.components.Field;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Фабрика формирования полей
 */
@ImplementedBy(FieldFactoryImpl.class)
public interface FieldFactory
{
    /**
     * Создание поля
     * 
     * @param field
     *            Модель
     * @return Поле
     */
    Property<?> create(Field field, IUIEnvironment env);

    void refresh(Property<?> result, Field field, IUIEnvironment env);
}
