/*
 * Adds descriptors for the color and icon properties to those the base catalog item descriptor
 * factory registers, taking their captions from cmessages.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyParametersDescriptorFactoryImpl;

/**
 * Фабрика дескрипторов для создания ключей свойств элемента каталог
 */
public class DefaultItemFormPropertyParametersDescriptorFactoryImpl<C extends CatalogItemFormContext, F extends ObjectForm>
        extends CatalogItemFormPropertyParametersDescriptorFactoryImpl<C, F>
{

    @Override
    protected void build()
    {
        // The base descriptors are registered before color and icon are added.
        super.build();
        register("color", cmessages.color(), false, "color", 3, true, true);
        register("icon", cmessages.icon(), false, "icon", 4, true, true);
    }
}
