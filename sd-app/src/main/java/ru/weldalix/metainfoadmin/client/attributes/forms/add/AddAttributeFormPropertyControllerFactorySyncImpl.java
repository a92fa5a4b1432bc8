/*
 * Adds the code validator to the shared synchronous controller factory, tagged with the default
 * validation code. setUpValidators is called through method injection after construction, so the
 * entry is in place before the singleton factory is used.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.add;

import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.validation.CodeValidator;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormPropertyControllerFactorySyncImpl;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormValidationCode;

/**
 * Фабрика синхронных контроллеров свойств формы добавления Атрибута
 */
@Singleton
public class AddAttributeFormPropertyControllerFactorySyncImpl
    extends AttributeFormPropertyControllerFactorySyncImpl<ObjectFormAdd>
{
    @Inject
    public void setUpValidators(CodeValidator codeValidator)
    {
        codeValidators.put(codeValidator, AttributeFormValidationCode.DEFAULT);
    }
}
