/*
 * After-bind handler for the copy form of a value-map item: it runs the common catalog-item
 * handling first, then disables the linkedClasses property so the linked classes cannot be changed
 * on a copy.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormCopy;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyAfterBindHandlerImpl;

/**
 * Класс, отвечающий за функциональность после связывания свойств формы для копирования элемента карты значений
 */
public class VMapItemFormAfterBindHandlerCopyImpl<C extends ValueMapItemFormContext> extends
        CatalogItemFormPropertyAfterBindHandlerImpl<C, ObjectFormCopy>
{
    /** {@inheritDoc} */
    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        super.onAfterContainerBind(context);
        context.setDisabled("linkedClasses");
    }
}
