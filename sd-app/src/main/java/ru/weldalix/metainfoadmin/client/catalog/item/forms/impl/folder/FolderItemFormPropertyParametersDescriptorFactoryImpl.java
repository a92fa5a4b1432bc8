/*
 * Adds descriptors for the folder's parent and description properties to the list the base catalog
 * item factory builds.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyParametersDescriptorFactoryImpl;

/**
 * Класс описывающий дополнительные свойства для папок
 *
 * @param <F>
 *            тип формы доступа к свойствам
 */
public class FolderItemFormPropertyParametersDescriptorFactoryImpl<F extends ObjectForm>
        extends
            CatalogItemFormPropertyParametersDescriptorFactoryImpl<FolderItemFormContext, F>
{

    /**
     * {@inheritDoc}
     */
    @Override
    protected void build()
    {
        // The base registrations run first, so the two folder entries are added after them.
        super.build();
        // The two registrations differ in code, title, the third boolean argument and the numeric
        // argument. The last two flags are true for both.
        register("parent", cmessages.parent(), true, "parent", 2, true, true);
        register("description", cmessages.description(), false, "description", 3, true, true);
    }
}
