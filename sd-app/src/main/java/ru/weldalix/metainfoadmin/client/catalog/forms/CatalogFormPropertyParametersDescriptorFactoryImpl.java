/*
 * Registers the caption and display position of each catalog form property, with title and code
 * first. The third argument is true only for these two, which are also the only two that get
 * validators in the controller factory.
 */
package ru.weldalix.metainfoadmin.client.catalog.forms;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptorFactoryImpl;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.CatalogMessages;

/**
 * Фабрика описателей для свойств формы добавления/редактирования справочника
 */
public class CatalogFormPropertyParametersDescriptorFactoryImpl<F extends ObjectForm>
        extends PropertyParametersDescriptorFactoryImpl<Catalog, F>
{
    @Inject
    CatalogMessages messages;
    @Inject
    CommonMessages cmessages;

    @Override
    protected void build()
    {
        register("title", cmessages.title(), true, "title", 0, true, true);
        register("code", cmessages.catalogCode(), true, "code", 1, true, true);
        // Captions for flat and withFolders come from CatalogMessages and the rest from
        // CommonMessages; positions 0 to 4 follow the presenter's PROPERTIES order.
        register("flat", messages.flat(), false, "flat", 2, true, true);
        register("withFolders", messages.withFolders(), false, "withFolders", 3, true, true);
        register("description", cmessages.description(), false, "description", 4, true, true);
    }
}
