package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

/**
 * Интерфейс сообщений форм 
 */
public interface CatalogItemFormMessages<C extends CatalogItemFormContext,
        F extends ObjectForm>
{
    /**
     * Строка названия папки
     * @return String
     */
    String folderTitle();
    /**
     * Строка названия элемента
     * @return String
     */
    String itemTitle();
}
