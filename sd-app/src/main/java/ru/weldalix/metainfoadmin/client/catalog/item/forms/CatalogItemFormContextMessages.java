package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Переводимые строки для форм создания (редактирования) элементов справочника
 */
@LocalizableResource.DefaultLocale("ru")
public interface CatalogItemFormContextMessages<C extends CatalogItemFormContext>
        extends
            Messages
{

    /**
     * Сообщение об дублировании элемента справочника
     */
    String catalogItemCodeDuplication();
}
