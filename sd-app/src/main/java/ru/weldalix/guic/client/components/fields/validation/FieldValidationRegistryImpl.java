/*
 * Resolves a field validation kind to a validator through providers registered in the constructor;
 * only Code and Code64 are supported. Each lookup calls the provider, so whether a fresh validator
 * is returned depends on that validator's binding scope.
 */
package ru.weldalix.guic.client.components.fields.validation;

import com.google.common.base.Preconditions;

import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import ru.weldalix.core.client.validation.CodeValidator;
import ru.weldalix.core.client.validation.DefaultCodeValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.guic.shared.components.FieldValidation;

@Singleton
public class FieldValidationRegistryImpl
    implements FieldValidationRegistry
{

    /**
     * Реестр провайдеров для всех поддерживаемых валидаторов
     */
    private HashMap<FieldValidation, Provider<? extends Validator<?>>> validations =
            new HashMap<FieldValidation, Provider<? extends Validator<?>>>();

    @Inject
    public FieldValidationRegistryImpl(Provider<CodeValidator> codeValidator,
            Provider<DefaultCodeValidator> defaultCodeValidator)
    {

        validations.put(FieldValidation.Code, codeValidator);
        validations.put(FieldValidation.Code64, defaultCodeValidator);
    }

    @Override
    public Validator<?> getValidator(FieldValidation fieldValidation)
    {
        Provider<? extends Validator<?>> provider = this.validations.get(fieldValidation);
        // An unregistered kind fails here with NullPointerException rather than returning null, so
        // each new FieldValidation value needs a matching put in the constructor.
        Preconditions.checkNotNull(provider);
        return provider.get();
    }

}
