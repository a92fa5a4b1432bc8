package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

import javax.inject.Singleton;

/** Сообщения для отображения */
@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface DisplayMessages extends Messages
{
    /** заголовок меню-кнопки добавления элементов */
    @LocalizableResource.Description("Пункт меню")
    String addContent();

    /** Кнопка переименования */
    @LocalizableResource.Description("Название кнопки переименования")
    String renameButton();

    /** Заголовок формы переименования */
    @LocalizableResource.Description("Заголовок формы переименования")
    String renameCaption();
}
