/*
 * Supplies the validator for the folder form's code field. create obtains a duplication validator
 * from the injected provider and initialises it with the container context and the duplicate-code
 * message. It returns the validator paired with the name of the validation processor to run it.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.validation;

import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormCodePropertyValidatorDelegate;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContextMessages;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.FolderItemFormContext;

/**
 * Делегат для создания валидаторов поля Идентификатор.
 *
 * Реализует общую для всех форм объектов справочника логику проверки валидаторов.
 *
 *
 */
public class FolderItemFormCodePropertyValidatorDelegate
                implements CatalogItemFormCodePropertyValidatorDelegate<FolderItemFormContext>
{
    /**
     * Валидатор дублирования идентификаторов
     */
    @Inject
    Provider<FolderItemFormCodePropertyDuplicationValidator<String>> validatorProvider;

    /**
     * Костантные сообщения
     */
    @Inject
    CatalogItemFormContextMessages<FolderItemFormContext> messages;

    @Override
    public Pair<? extends Validator<String>, String> create(PropertyContainerContext context)
    {
        // The provider's scope decides whether each call yields a new instance. init overwrites
        // the context, so the same instance shared between forms would keep only the last context.
        FolderItemFormCodePropertyDuplicationValidator<String> validator = validatorProvider.get();
        // init must run before the pair is returned, since the validator reads its context, form
        // context and message when it checks.
        validator.init(context, messages.catalogItemCodeDuplication());
        // The second element names the processor that should run this validator, as a string key.
        return Pair.create(validator, "defaultValidationProcessor");
    }

    @Override
    public boolean useValidateAsync()
    {
        // false means validation is not run through the asynchronous path.
        return false;
    }
}
