/*
 * Supplies the captions of the copy form for catalog items and folders, each delegating to
 * CatalogMessages. The ObjectFormCopy type argument lets injection select this implementation for
 * copy forms, while the Add and Edit counterparts serve the other two form kinds.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormCopy;
import ru.weldalix.metainfoadmin.client.catalog.CatalogMessages;

/**
 * Сообщения формы копирования записи
 */
public class CatalogItemFormMessagesCopy<C extends CatalogItemFormContext>
        implements
            CatalogItemFormMessages<C, ObjectFormCopy>
{

    /**
     * Переводимые строки
     */
    @Inject
    CatalogMessages messages;

    
    /**
     * @see CatalogItemFormMessages#folderTitle()
     */
    @Override
    public String folderTitle()
    {
        return messages.copyFolderTitle();
    }

    /**
     * @see CatalogItemFormMessages#itemTitle()
     */
    @Override
    public String itemTitle()
    {
        return messages.copyItemTitle();
    }



}
