/*
 * Controller for integer fields. After the base validators it always registers an integer-format
 * validator, whether or not the field is required.
 */
package ru.weldalix.guic.client.components.fields.controller.impl;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.validation.IntegerValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.guic.shared.components.Field;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

@Singleton
public class IntegerFieldController
    extends FieldClientControllerBase
{

    @Inject
    private IntegerValidator isInteger;

    @Override
    public void refresh(Field field, Property<?> property, IUIEnvironment env)
    {

        // Отработает базоваый класс, в котором размещаются общие тэги обработчиков
        super.refresh(field, property, env);

        // This is the same processor the base class used, so the integer check joins the field's
        // declared validators.
        Processor validation = presenters.getFormPresenter().getValidation();
        validation.validate(property, isInteger);
    }
}
