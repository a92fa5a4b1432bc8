/*
 * Adds validation to the base edit factory. Two ValidatorFactory instances are injected under the
 * names PresentationFactoryEditGinModule binds: one general, and one for values that must be
 * filled in. Each turns an AttributeType into a Validator.
 */
package ru.weldalix.core.client.attr.presentation;

import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule.Prs;
import ru.weldalix.core.client.attr.presentation.validators.ValidatorFactory;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Базовый класс для создания презентаций атрибутов для редактирования
 *
 * @param <T> core-тип значения
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class PresentationFactoryEditImpl<T, P extends Prs>
        extends PresentationFactoryBaseImpl<T, HasValueOrThrow<T>, P>
        implements PresentationFactoryEdit<T, P>
{
    // The module binds this name to a factory set on it, or else to ValidatorFactorySimple, whose
    // default validator is AlwaysTrueValidator.
    @Inject
    @Named(PresentationFactoryEditGinModule.ATTR_EDIT_PRS_VALIDATOR)
    private ValidatorFactory<T, P> validatorFactory;
    // Bound the same way, with NotNullValidator as the default validator.
    @Inject
    @Named(PresentationFactoryEditGinModule.ATTR_EDIT_PRS_VALIDATOR_REQUIRED)
    private ValidatorFactory<T, P> validatorRequiredFactory;

    @Override
    public Validator<T> getValidator(AttributeType attributeType)
    {
        return validatorFactory.getValidator(attributeType);
    }

    @Override
    public Validator<T> getValidatorIfRequired(AttributeType attributeType)
    {
        // The attribute's required flag is not checked here; the result is whatever the required
        // factory returns, which the interface allows to be null.
        return validatorRequiredFactory.getValidator(attributeType);
    }
}
