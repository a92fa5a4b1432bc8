/*
 * Creates a duplicate-code validator for the code field of catalog item create and edit forms.
 * create() takes the form context stored under "formContext" in the property container's values.
 * It initializes a fresh AttributeDuplicationValidator with the item metaclass FQN, the "code"
 * attribute and the localized duplication message. It then pairs the validator with the name of
 * the processor that runs it; validation is synchronous.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.validation.AttributeDuplicationValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Валидатор свойства "код элемента справочника" для формы создания (редактирования) элемента справочника
 * 
 * @see ru.weldalix.core.client.validation.AttributeDuplicationValidator
 */
public class CatalogItemFormCodePropertyValidatorDelegateImpl<C extends CatalogItemFormContext>
        implements
            CatalogItemFormCodePropertyValidatorDelegate<C>
{

    @Inject
    Provider<AttributeDuplicationValidator<String>> validatorProvider;

    @Inject
    CatalogItemFormContextMessages<C> messages;
    
    @SuppressWarnings("unchecked")
    @Override
    public Pair<? extends Validator<String>, String> create(PropertyContainerContext context)
    {
        // Unchecked cast: the container must hold a non-null form context under this key, or the
        // getCatalog call below fails.
        C formContext = (C)context.getContextValues().getProperty("formContext");
        AttributeDuplicationValidator<String> validator = validatorProvider.get();
        validator.init(formContext.getCatalog().getItemMetaClass().getFqn(), "code", messages.catalogItemCodeDuplication());
        return Pair.create(validator, "defaultValidationProcessor");
    }

    @Override
    public boolean useValidateAsync()
    {
        return false;
    }
}
