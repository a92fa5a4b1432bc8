/*
 * Controller shared by text box, text area and script input fields. Beyond the base validators, it
 * adds a not-empty check and a required marker only for required fields.
 */
package ru.weldalix.guic.client.components.fields.controller.impl;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.guic.shared.components.Field;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

@Singleton
public class TextFieldController
    extends FieldClientControllerBase
{

    @Inject
    private NotEmptyValidator notEmpty;

    @Override
    public void refresh(Field field, Property<?> property, IUIEnvironment env)
    {

        // Отработает базоваый класс, в котором размещаются общие тэги обработчиков
        super.refresh(field, property, env);

        // Валидация
        if (field.isRequired())
        {
            Processor validation = presenters.getFormPresenter().getValidation();
            validation.validate(property, notEmpty);
            // The marker is set only together with the not-empty validator, so optional fields
            // stay unmarked.
            property.setValidationMarker(true);
        }
    }
}
