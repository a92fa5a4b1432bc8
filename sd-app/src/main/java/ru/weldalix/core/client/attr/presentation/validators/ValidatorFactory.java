/*
 * Contract for building a Validator of values of type T from an attribute's type; P ties an
 * implementation to a presentation kind and is not used by the method.
 */
package ru.weldalix.core.client.attr.presentation.validators;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.metainfo.shared.elements.AttributeType;

public interface ValidatorFactory<T, P extends AttributePrsGinModule.Prs>
{
    public Validator<T> getValidator(AttributeType attr);
}
