package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateValidator;

/**
 * Валидатор свойства "код элемента справочника" для формы создания (редактирования) элемента справочника
 * 
 * @see ru.weldalix.core.client.validation.AttributeDuplicationValidator
 */
public interface CatalogItemFormCodePropertyValidatorDelegate<C extends CatalogItemFormContext>
        extends
            PropertyDelegateValidator<String>
{
}
