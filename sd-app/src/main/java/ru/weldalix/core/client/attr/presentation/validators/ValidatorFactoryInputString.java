/*
 * Builds the validator for string input: each call takes a StringLengthValidator from the provider
 * and limits it to the attribute's maximum length.
 */
package ru.weldalix.core.client.attr.presentation.validators;

import com.google.inject.Provider;
import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.validation.StringLengthValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.StringAttributeType;

@Singleton
public class ValidatorFactoryInputString<P extends AttributePrsGinModule.Prs>
        implements ValidatorFactory<String, P>
{
    @Inject
    private Provider<StringLengthValidator> stringLengthValidatorProvider;

    @Override
    public Validator<String> getValidator(AttributeType type)
    {
        // The attribute must be a string type; otherwise this Java cast throws ClassCastException.
        StringAttributeType strType = (StringAttributeType) type.cast();
        // setMaxLength returns the validator, so the configured instance is returned directly.
        return stringLengthValidatorProvider.get().setMaxLength(strType.getMaxLength());
    }
}
