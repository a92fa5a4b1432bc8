/*
 * The default field controller passes values through unchanged. On refresh it registers one
 * validator for each validation kind listed on the field with the current form presenter's
 * validation processor. Subclasses call super.refresh first and then add their own validators to
 * the same processor.
 */
package ru.weldalix.guic.client.components.fields.controller.impl;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.guic.client.ComponentPresenters;
import ru.weldalix.guic.client.components.fields.controller.FieldClientController;
import ru.weldalix.guic.client.components.fields.validation.FieldValidationRegistry;
import ru.weldalix.guic.shared.components.Field;
import ru.weldalix.guic.shared.components.FieldValidation;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

@Singleton
public class FieldClientControllerBase
    implements FieldClientController
{

    @Inject
    private FieldValidationRegistry validations;

    @Inject
    protected ComponentPresenters presenters;

    @Override
    public Object getValue(Object value)
    {
        return value;
    }

    @Override
    public void refresh(Field field, Property<?> property, IUIEnvironment env)
    {

        // Подключение к форме валидаторов, заданных для поля
        for (FieldValidation fieldValidation : field.getValidation())
        {
            // The processor is taken from whichever form presenter is current at refresh time, so
            // refresh needs an active form presenter.
            Processor validation = presenters.getFormPresenter().getValidation();
            // This call throws if the validation kind has no registered provider in the validation
            // registry.
            Validator<?> validator = validations.getValidator(fieldValidation);
            validation.validate(property, validator);
        }
    }
}
