package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder;

import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormConstants;

/**
 * Класс с константами для формы создания и редактирования папок
 */
public class FolderItemFormConstants extends CatalogItemFormConstants<FolderItemFormContext>
{
    /**
     * Коды свойств формы для папки
     */
    private static final String[] CODES = { "title", "code", "parent", "description" };

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] propertyCodes()
    {
        // The same array instance is returned on every call, so a caller that writes into it
        // changes the codes for every folder form.
        return CODES;
    }
}
