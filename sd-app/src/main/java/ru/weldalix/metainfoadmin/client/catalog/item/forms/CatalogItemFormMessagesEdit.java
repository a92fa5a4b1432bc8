/*
 * Supplies the captions of the edit form for catalog items and folders, each delegating to
 * CatalogMessages. The ObjectFormEdit type argument lets injection select this implementation for
 * edit forms, while the Add and Copy counterparts serve the other two form kinds.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfoadmin.client.catalog.CatalogMessages;

/**
 * Сообщения формы редактирования записи
 */
public class CatalogItemFormMessagesEdit<C extends CatalogItemFormContext>
        implements
            CatalogItemFormMessages<C, ObjectFormEdit>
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
        return messages.editFolderTitle();
    }

    /**
     * @see CatalogItemFormMessages#itemTitle()
     */
    @Override
    public String itemTitle()
    {
        return messages.editItemTitle();
    }



}
