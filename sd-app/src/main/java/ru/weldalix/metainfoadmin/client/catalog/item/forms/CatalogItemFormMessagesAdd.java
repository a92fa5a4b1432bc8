/*
 * Supplies the captions of the add form for catalog items and folders, each delegating to
 * CatalogMessages. The ObjectFormAdd type argument lets injection select this implementation for
 * add forms, while the Copy and Edit counterparts serve the other two form kinds.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.metainfoadmin.client.catalog.CatalogMessages;

/**
 * Сообщения формы создания записи
 */
public class CatalogItemFormMessagesAdd<C extends CatalogItemFormContext>
        implements
            CatalogItemFormMessages<C, ObjectFormAdd>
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
        return messages.addFolderTitle();
    }

    /**
     * @see CatalogItemFormMessages#itemTitle()
     */
    @Override
    public String itemTitle()
    {
        return messages.addItemTitle();
    }



}
