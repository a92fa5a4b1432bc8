package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyAfterBindHandlerImpl;

/**
 * Класс, отвечающий за функциональность после связывания свойств формы для добавления элемента карты значений
 */
public class VMapItemFormAfterBindHandlerAddImpl<C extends ValueMapItemFormContext> extends
        CatalogItemFormPropertyAfterBindHandlerImpl<C, ObjectFormAdd>
{
}
