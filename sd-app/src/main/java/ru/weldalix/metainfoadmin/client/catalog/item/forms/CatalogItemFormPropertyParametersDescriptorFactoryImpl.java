/*
 * Registers display settings for the three fields of catalog item forms: title, code and parent.
 * Each uses a caption from the common messages.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import com.google.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptorFactoryImpl;
import ru.weldalix.metainfoadmin.client.catalog.CatalogMessages;

/**
 * Базовая фабрика, предоставляющая PropertyParametersDescriptor для каждого поля формы.
 * 
 *
 * 
 * @param <T> - класс, реализовывающий {@link CatalogItemFormContext}
 * @param <F> - класс, реализовывающий {@link ObjectForm}
 */
public class CatalogItemFormPropertyParametersDescriptorFactoryImpl<T extends CatalogItemFormContext, F extends ObjectForm>
        extends PropertyParametersDescriptorFactoryImpl<T, F>
{
    @Inject
    protected CatalogMessages messages;
    @Inject
    protected CommonMessages cmessages;

    @Override
    protected void build()
    {
        // The fifth arguments 0, 1 and 2 follow the order of registration; parent differs from the
        // other two only in its third argument being false.
        register("title", cmessages.title(), true, "title", 0, true, true);
        register("code", cmessages.code(), true, "code", 1, true, true);
        register("parent", cmessages.parent(), false, "parent", 2, true, true);
    }
}
