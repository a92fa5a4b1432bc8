/*
 * GWT Messages interface with Russian as the default locale, supplying the localized fragments the
 * presenter combines into list help texts.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Сообщения для списка объектов
 */
@LocalizableResource.DefaultLocale("ru")
public interface ObjectListContentDisplayMessages extends Messages
{
    @LocalizableResource.Description("Часть выводимого сообщения для контента \"Список вложенных объектов\" в интерфейсе оператора")
    String anyType();

    @LocalizableResource.Description("Часть сообщения для вывода группы атрибутов")
    String attributeGroup(String groupTitle);

    /**
     * Used when the class has types; it takes the class title, the joined type titles and the
     * attribute group title.
     */
    @LocalizableResource.Description("Сообщения для контента \"Список вложенных объектов\" в интерфейсе оператора")
    String classAndTypes(String title, String types, String groupTitle);

    @LocalizableResource.Description("Сообщения для контента \"Список вложенных объектов\" в интерфейсе оператора для классов без типов")
    String classes(String title, String groupTitle);

    /**
     * Shown as the group title when the content's attribute group is not found on the metaclass.
     */
    String groupError();

    @LocalizableResource.Description("Сообщения для контента \"Список связанных объектов\" в интерфейсе оператора")
    String relClass(String title, String relTitle, String groupTitle);

    @LocalizableResource.Description("Сообщения для контента \"Список связанных объектов\" в интерфейсе оператора")
    String relClassAndTypes(String title, String relTitle, String types, String groupTitle);
}
