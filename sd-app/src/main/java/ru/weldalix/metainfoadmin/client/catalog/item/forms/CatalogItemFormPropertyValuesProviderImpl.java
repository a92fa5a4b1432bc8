package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

/**
 * Дефолтный поставщик значений формы элемента справочника.
 * 
 * 
 * @param <C> - контекст формы
 * @param <F> - класс формы
 */
public class CatalogItemFormPropertyValuesProviderImpl<C extends CatalogItemFormContext, F extends ObjectForm>
        implements CatalogItemFormPropertyValuesProvider<C, F>
{
    @Override
    public IProperties create(C context)
    {
        // Returns an empty set, so an add form starts with no prefilled values.
        return new MapProperties();
    }
    
}
