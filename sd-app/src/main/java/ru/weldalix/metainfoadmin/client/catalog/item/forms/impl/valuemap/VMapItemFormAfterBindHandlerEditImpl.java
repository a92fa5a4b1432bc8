package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyAfterBindHandlerEditImpl;

/**
 * Класс, отвечающий за функциональность после связывания свойств формы для редактирования элемента карты значений
 */
public class VMapItemFormAfterBindHandlerEditImpl<C extends ValueMapItemFormContext> extends
        CatalogItemFormPropertyAfterBindHandlerEditImpl<C>
{
    /** {@inheritDoc} */
    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        super.onAfterContainerBind(context);
        // Called after the base handler so these properties stay disabled whatever it sets.
        disableVMapProperties(context);
    }

    /**
     * Делает недоступными для изменения свойства связанных классов,
     * атрибутов источника и атрибутов цели
     */
    protected void disableVMapProperties(PropertyContainerContext context)
    {
        context.setDisabled("linkedClasses");
        context.setDisabled("sourceAttrs");
        context.setDisabled("targetAttrs");
    }
}
