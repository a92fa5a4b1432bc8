/*
 * Supplies the add-form titles for folders and items to the folder forms. Each method delegates to
 * the matching add variant of the injected CatalogMessages bundle.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.messages;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.metainfoadmin.client.catalog.CatalogMessages;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormMessages;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.FolderItemFormContext;

/**
 * Класс, содержащий локализованные сообщения для формы создания папки
 */
public class FolderItemFormMessagesAdd implements CatalogItemFormMessages<FolderItemFormContext, ObjectFormAdd>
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
        // Folder title for the add form.
        return messages.folderTitleAdd();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String itemTitle()
    {
        // Item title for the add form. It is kept separate from the folder title so the two can
        // read differently.
        return messages.itemTitleAdd();
    }
}
