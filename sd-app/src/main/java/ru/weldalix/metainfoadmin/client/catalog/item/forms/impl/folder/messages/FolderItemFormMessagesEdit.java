/*
 * Supplies the edit-form titles for folders and items to the folder forms. Each method delegates
 * to the matching edit variant of the injected CatalogMessages bundle.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.messages;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfoadmin.client.catalog.CatalogMessages;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormMessages;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.FolderItemFormContext;

/**
 * Класс, содержащий локализованные сообщения для формы редактирования папки
 */
public class FolderItemFormMessagesEdit implements CatalogItemFormMessages<FolderItemFormContext, ObjectFormEdit>
{
    /**
     * Field injection: both methods need the injector to have filled this field before they are
     * called.
     */
    @Inject
    CatalogMessages messages;

    /**
     * {@inheritDoc}
     */
    @Override
    public String folderTitle()
    {
        // Folder title for the edit form.
        return messages.folderTitleEdit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String itemTitle()
    {
        // Item title for the edit form. It is kept separate from the folder title so the two can
        // read differently.
        return messages.itemTitleEdit();
    }
}
