package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

/**
 * Конвертер значений свойств.
 *
 * 
 * @param <C> - контекст элемента
 * @param <F> - класс, реализовывающий {@link ObjectForm}
 */
public interface CatalogItemFormPropertyMapConverter<C extends CatalogItemFormContext, F extends ObjectForm>
{
    /**
     * Конвертирует значения свойств из {@code propertyValues} в {@link IProperties}.
     * 
     * @param propertyValues - значения свойств
     * @param context - контекст формы
     * @return {@link IProperties}
     */
    IProperties convert(IProperties propertyValues, C context);
}
