/*
 * Turns a field model into a property. The presentation code picks both the property instance from
 * the properties registry and the controller that finishes its setup. create sets the caption and
 * code once and then delegates to refresh. refresh can be called again later to re-run controller
 * setup and reload the value from the environment.
 */
package ru.weldalix.guic.client.components.fields;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.properties.PropertiesRegistry;
import ru.weldalix.guic.client.components.fields.controller.FieldClientController;
import ru.weldalix.guic.client.components.fields.controller.FieldClientControllersRegistry;
import ru.weldalix.guic.shared.components.Field;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Фабрика формирования полей
 */
@Singleton
public class FieldFactoryImpl
    implements FieldFactory
{

    @Inject
    private PropertiesRegistry properties;

    @Inject
    private FieldClientControllersRegistry fieldControllers;

    @Override
    public Property<?> create(Field field, IUIEnvironment env)
    {
        String prsCode = field.getPresentation();

        Property<Object> property = properties.getProperty(prsCode);
        property.setCaption(field.getTitle());
        property.setCode(field.getName());

        refresh(property, field, env);

        return property;
    }

    @Override
    public void refresh(Property<?> property, Field field, IUIEnvironment env)
    {
        String prsCode = field.getPresentation();

        // Завершение настройки конкретных видов полей
        FieldClientController processor = this.fieldControllers.getFieldController(prsCode);
        // The controller runs before the value is set, so radio options or select entries already
        // exist when setValue picks one.
        processor.refresh(field, property, env);

        // Установка значения поля
        Object value = env.getProperty(field.getValue(), null);
        // The controller may convert the raw value; a radio group turns a UUID-bearing object into
        // its UUID, the key its items use.
        value = processor.getValue(value);
        ((Property)property).setValue(value);
    }
}
