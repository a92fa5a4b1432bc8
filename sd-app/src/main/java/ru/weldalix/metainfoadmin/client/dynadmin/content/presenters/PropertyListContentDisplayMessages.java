/*
 * Declares the GWT message keys for the property-list and related content editors. Each method
 * returns a localized string, and methods with parameters substitute their arguments into the
 * message pattern in declaration order.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Texts with no locale suffix are treated as Russian, so other locales must supply their own
 * translations.
 */
@LocalizableResource.DefaultLocale("ru")
public interface PropertyListContentDisplayMessages extends Messages
{
    @LocalizableResource.Description("Часть сообщения при невозможности удалить группу")
    String place();

    @LocalizableResource.Description("Информационное сообщение для списка атрибутов")
    String helpText(String typeName);

    @LocalizableResource.Description("Информационное сообщение для параметров объекта")
    String objProperty();

    /**
     * Shares its description with objProperty and clientInfoProperty but is a separate key, so
     * each needs its own translation.
     */
    @LocalizableResource.Description("Информационное сообщение для параметров объекта")
    String formObjProperty();

    @LocalizableResource.Description("Информационное сообщение для параметров объекта")
    String clientInfoProperty();

    @LocalizableResource.Description("Информационное сообщение для параметров связанного объекта")
    String relProperty();

    /**
     * The type name and the three verb arguments fill the pattern's placeholders in that order.
     */
    @LocalizableResource.Description("Информационное сообщение для параметров связанного объекта")
    String relPropertyExt(String typeName, String verb1, String verb2, String verb3);

    @LocalizableResource.Description("Название кнопки изменения настроек группы атрибутов")
    String edit();

    @LocalizableResource.Description("Изменить набор атрибутов в группе")
    String selectAttributes();

    @LocalizableResource.Description("Изменение контента типа параметры объекта(местоположение и группа атрибутов)")
    String editAction();

}
