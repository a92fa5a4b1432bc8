/*
 * Generic validator factory: the concrete validator type V is fixed by the injection binding, and
 * each call returns whatever Provider<V> gives. The attribute type is ignored.
 */
package ru.weldalix.core.client.attr.presentation.validators;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.metainfo.shared.elements.AttributeType;

@Singleton
public class ValidatorFactorySimple<T, P extends AttributePrsGinModule.Prs, V extends Validator<T>>
        implements ValidatorFactory<T, P>
{
    @Inject
    private Provider<V> validatorProvider;

    @Override
    public Validator<T> getValidator(AttributeType attr)
    {
        return validatorProvider.get();
    }

}
