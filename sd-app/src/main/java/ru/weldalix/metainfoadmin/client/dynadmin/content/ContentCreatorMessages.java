/*
 * Declares the localized strings for the content-creation forms: default titles for new contents,
 * field captions and hierarchy-setup labels. It is a GWT Messages interface, so GWT generates its
 * implementation, and each @Description explains the message to translators. Lookups fall back to
 * the Russian locale named by DefaultLocale.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Локализация создателей контента
 */
@LocalizableResource.DefaultLocale("ru")
public interface ContentCreatorMessages extends Messages
{
    /**
     * Messages without arguments return fixed strings; those with {0} substitute the passed class
     * or type title.
     */
    @Description("Объекты иерархии связаны с объектами списка через атрибут")
    String afterHierarchy();

    /**
     * Caption of the hierarchy's starting object; afterHierarchy is the caption of the link
     * between hierarchy and list objects.
     */
    @Description("Построить иерархию объектов (вниз), начиная с объекта")
    String beforeHierarchy();

    @Description("Значение по-умолчанию для поля 'Название' контента 'История изменений объекта'")
    String changeHistory();

    @Description("Значение по-умолчанию для поля 'Название' контента 'Список комментариев'")
    String comments();

    @Description("Текущий объект")
    String currentObject();

    /**
     * The argument is inserted at {0}, for example a class title.
     */
    @Description("Объект иерархии (класс: {0})")
    String currentObjectAfterHierarchy(String c);

    /**
     * Takes a class title; the next message takes a type title instead, so callers choose by what
     * the restriction is based on.
     */
    @Description("Текущий объект (класс: {0})")
    String currentObjectBeforeHierarchyClass(String c);

    @Description("Текущий объект (тип: {0})")
    String currentObjectBeforeHierarchyType(String s);

    @Description("Значение по-умолчанию для поля 'Название' контента 'Список файлов'")
    String files();

    /**
     * Caption of the attribute that links descendants to their ancestors, read together with
     * hierarchyClass below.
     */
    @Description("В иерархии потомки связаны с предками через атрибут")
    String hierarchyAttribute();

    @Description("Класс объектов иерархии")
    String hierarchyClass();

    @Description("Значение по-умолчанию для поля 'Название' контента 'Список вложенных объектов'")
    String nestedObjects();

    @Description("Значение по-умолчанию для поля 'Название' контента 'Схема сети'")
    String networkScheme();

    /**
     * Field caption, not a default content title.
     */
    @Description("Название поля")
    String objectClass();

    /**
     * Per its description, one default title for both plain and related object lists.
     */
    @Description("Значение по-умолчанию для поля 'Название' контентов 'Список объектов' и 'Список связанных объектов'")
    String objectsList();

    /**
     * Caption of the field that lists object types, next to objectClass.
     */
    @Description("Название поля")
    String objectsTypes();

    @Description("Название поля")
    String relatedObjectClass();

    @Description("Значение по-умолчанию для поля 'Название' контента 'Список связанных объектов'")
    String relatedObjects();

    @Description("Значение по-умолчанию для поля 'Название' контента 'Схема связей'")
    String relationScheme();

    @Description("Значение по-умолчанию для поля 'Название' контента 'Отчет, печатная форма'")
    String reportPrintingForm();

    @Description("Значение по-умолчанию для поля 'Название' контента 'Список отчетов, печатных форм'")
    String reportsPrintingFormsList();

    /**
     * Caption of the option that includes objects nested inside nested objects.
     */
    @Description("Показывать в списке объекты, вложенные во вложенные")
    String showNestedInNested();

    /**
     * Caption of the option that adds objects related to nested ones, unlike showNestedInNested.
     */
    @Description("Показывать в списке объекты, связанные со вложенными")
    String showRelatedWithNested();

    /**
     * Default title for a new 'Lifecycle diagram' content, the last of the content defaults.
     */
    @Description("Значение по-умолчанию для поля 'Название' контента 'Диаграмма жизненного цикла'")
    String workflowDiagram();
}
