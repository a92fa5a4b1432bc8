/*
 * GWT i18n interface whose methods return the localized menu captions for tab content (add,
 * delete, move left, move right, rename), the rename form title, and a tab-bar message; GWT
 * generates the implementation, with Russian as the default locale.
 */
package ru.weldalix.metainfoadmin.client.common.content;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Интерфейс для отображения сообщений
 */
@LocalizableResource.DefaultLocale("ru")
public interface TabContentDisplayMessages extends Messages
{
    @LocalizableResource.Description("Пункт меню добавить контент")
    String addContent();

    @LocalizableResource.Description("Пункт меню удалить")
    String delete();

    @LocalizableResource.Description("Пункт меню переместить влево")
    String moveLeft();

    @LocalizableResource.Description("Пункт меню переместить вправо")
    String moveRight();

    @LocalizableResource.Description("Пункт меню переименовать")
    String rename();

    @LocalizableResource.Description("Заголовок формы переименования")
    String renameCaption();

    String tabBarNotEmpty();
}
