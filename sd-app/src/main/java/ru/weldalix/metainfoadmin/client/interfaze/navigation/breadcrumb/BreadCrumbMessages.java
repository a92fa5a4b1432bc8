/*
 * Declares the localized texts for the bread crumb admin screens as a GWT i18n interface. GWT
 * generates the implementation, and each method returns its text for the current locale. Any
 * arguments are filled into that text. Strings shared with the wider navigation settings come from
 * the parent interface.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb;

import com.google.gwt.i18n.client.LocalizableResource.DefaultLocale;
import com.google.gwt.i18n.client.LocalizableResource.Description;

import ru.weldalix.metainfoadmin.client.interfaze.navigation.NavigationSettingsMessages;

/**
 * Falls back to the Russian texts when no better-matching locale is available.
 */
@DefaultLocale("ru")
public interface BreadCrumbMessages extends NavigationSettingsMessages
{
    @Description("Назад")
    String back();

    @Description("Заголовок формы")
    String captionOfBreadCrumbForm();

    @Description("Название колонки 'Объекты, на которые ссылаются атрибуты связи' хлебной крошки")
    String permittedTypes();

    /**
     * The single argument is inserted into the localized delete confirmation text.
     */
    @Description("Вопрос при удалении хлебной крошки")
    String deleteQuestion(String arg0);

    @Description("Название колонки 'Примерный вид хлебных крошек' хлебной крошки")
    String presentationOfBreadCrumb();

    @Description("Названия атрибута 'Атрибуты связи' хлебной крошки")
    String relationAttributes();

    @Description("Названия атрибута 'Объекты' хлебной крошки")
    String objects();

    @Description("Текст информирующий о порядке атрибутов в хлебной крошке")
    String attentionText();

    /**
     * BreadCrumbPresenter.refreshDisplay passes the current crumb's title here to build the tab
     * heading.
     */
    @Description("Заголовок карточки хлебной крошки")
    String titleOfBreadCrumbCard(String breadCrumbTitle);
}
