/*
 * Fills the form's starting values from an existing catalog item. For each property code it asks
 * the transformer for the item's value, which covers the virtual "linkedClasses" code.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import com.google.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormHasObject;

/**
 * Поставщик значений формы элемента справочника, основанный на элементе (карточке).
 * 
 * 
 * @param <C> - контекст формы
 * @param <F> - класс формы
 */
public class CatalogItemFormPropertyValuesProviderWithCatalogItemImpl<C extends CatalogItemFormContext, F extends ObjectFormHasObject>
        extends CatalogItemFormPropertyValuesProviderImpl<C, F>
{
    @Inject
    CatalogItemFormConstants<C> constants;
    @Inject
    PropertyValueTransformer valueTransformer;

    @Override
    public IProperties create(C context)
    {
        // The parent yields an empty MapProperties that this loop fills.
        IProperties result = super.create(context);

        for (String propertyCode : constants.propertyCodes())
        {
            // A code the item lacks is still set, with whatever getProperty returns for it.
            Object value = valueTransformer.get(context.getCatalogItem(), propertyCode);
            result.setProperty(propertyCode, value);
        }
        return result;
    }
}
