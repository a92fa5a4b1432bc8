package ru.weldalix.metainfoadmin.client.interfaze.navigation;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Локализуемые сообщения для настроек навигации
 */
@LocalizableResource.DefaultLocale("ru")
public interface NavigationSettingsMessages extends Messages
{
    /**
     * Когда нужно указать тип элемента "Кнопка добавления объектов"
     */
    @LocalizableResource.Description("Кнопка добавления объектов")
    String addButtonMenuType();
    
    /**
     * Предупреждение об удалении элемента вместе с вложенными: {@code items}-перечень элементов, которые будут
     * удалены вместе с родительским элементом.
     */
    @LocalizableResource.Description("Вместе с родительским элементом будут удалены все вложенные в него элементы\n"
                                     + "{0}\n"
                                     + "Продолжить удаление?")
    String additionalDeleteMenuItemInfo(CharSequence items);

    /**
     * Heading for the breadcrumb settings block.
     */
    @LocalizableResource.Description("Навигационная цепочка (\"Хлебные крошки\")")
    String breadCrumb();
    
    /**
     * Когда нужно указать тип элемента "Раздел меню"
     */
    @LocalizableResource.Description("Раздел меню")
    String chapterMenuType();
    
    @LocalizableResource.Description("Содержание")
    String content();
    
    @LocalizableResource.Description("Содержимое (карточка)")
    String contentCard();
    
    @LocalizableResource.Description("Содержимое (контент)")
    String contentContent();
    
    /**
     * Для создания общей кнопки "Добавить"
     */
    @LocalizableResource.Description("Создание объектов через общую кнопку \"Добавить\"")
    String createBlockTitle();
    
    /**
     * Для редактирования общей кнопки "Добавить"
     */
    @LocalizableResource.Description("Редактирование общей кнопки \"Добавить\"")
    String editCreateBlockTitle();

    /**
     * Когда нужно указать тип элемента "Избранное"
     */
    @LocalizableResource.Description("Избранное")
    String favoritesMenuType();
    
    /**
     * Когда нужно указать тип элемента "История"
     */
    @LocalizableResource.Description("История")
    String historyMenuType();

    @LocalizableResource.Description("Вложен в раздел")
    String insertedInChapter();
    
    @LocalizableResource.Description("Вид элемента")
    String itemType();
    
    /**
     * Lowercase nominative fragment, intended for insertion into a longer phrase.
     */
    @LocalizableResource.Description("элемент меню")
    String menuElement();

    @LocalizableResource.Description("Атрибуты элемента")
    String menuElementAttributes();

    @LocalizableResource.Description("элемента меню")
    String menuElementBy();

    /**
     * The Description text uses a %s placeholder, not {0}, so the title argument may not be
     * substituted the way the {0} in additionalDeleteMenuItemInfo is.
     */
    @LocalizableResource.Description("Элемент меню '%s'")
    String menuElementWithTitle(String title);

    /**
     * Когда нужно указать тип элемента "Ссылка на карточку"
     */
    @LocalizableResource.Description("Ссылка на карточку")
    String referenceMenuType();
    
    @LocalizableResource.Description("Показывать хлебные крошки")
    String showBreadCrumb();
    
    @LocalizableResource.Description("Показывать левое меню")
    String showLeftMenu();
    
    @LocalizableResource.Description("Показывать верхнее меню")
    String showTopMenu();
    
    @LocalizableResource.Description("Верхнее меню")
    String topMenu();
    
    /**
     * Lowercase phrase meant to follow a verb such as "back", forming the text of a return link.
     */
    @LocalizableResource.Description("к списку элементов верхнего навигационного меню")
    String toTopMenuElements();
    
    @LocalizableResource.Description("Редактирование видимости")
    String vivsibilityEditing();
}
