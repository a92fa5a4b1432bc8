/*
 * Localised texts for the class editing page, mostly tab titles, with Russian as the default
 * locale; GWT generates the implementation. toMetaCase and toMetaClass each take one value that is
 * put into their message pattern.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Messages для редактирования класса
 */
@LocalizableResource.DefaultLocale("ru")
public interface ClassPresenterMessages extends Messages
{
    @Description("Название вкладки редактирования групп атрибутов")
    String attributeGroups();

    @Description("Название вкладки редактирования атрибутов")
    String attributes();

    @Description("Название вкладки редактирования внешнего вида карточки объекта")
    String dynadmin();

    @Description("Название вкладки")
    String editForm();

    @Description("Название вкладки настройки поиска")
    String fts();

    @Description("Название вкладки редактирования формы добавления")
    String newEntryForm();

    String responsibilityTransfer();

    @Description("Название вкладки настройки прав доступа")
    String settingPermissions();

    String toMetaCase(String value);

    String toMetaClass(String value);

    @Description("Название вкладки настройки жизненного цикла")
    String workflow();

}
