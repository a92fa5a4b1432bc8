package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

/**
 * Поставщик значений формы элемента справочника.
 * 
 * 
 * @param <C> - контекст формы
 * @param <F> - класс формы
 */
public interface CatalogItemFormPropertyValuesProvider<C extends CatalogItemFormContext, F extends ObjectForm>
{
    /**
     * Создаёт набор значений свойств формы.
     * 
     * @param context - контекст формы
     * @return {@link IProperties} iProperties - набор свойств
     */
    IProperties create(C context);
}
