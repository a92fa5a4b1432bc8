package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

/**
 * Сообщения, используемые при работе с редактированием строки справочника соответствий
 */
@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface VMapItemRowsMessages extends Messages
{
    /**
     * Заголовок формы редактирования строки
     */
    String tableEditing();

    /**
     * Целевой атрибут не может быть определен дважды с разными правилами
     */
    String targetAttributeCantBeDefinedByTwoRules();

    /**
     * Целевые атрибуты не могут быть определены дважды с разными правилами
     */
    String targetAttributesCantBeDefinedByTwoRules();
}
