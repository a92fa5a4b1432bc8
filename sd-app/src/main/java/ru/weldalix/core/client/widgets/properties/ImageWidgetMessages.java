/*
 * Declares localized text for the image viewer, with Russian as the default locale; isNotImage
 * puts the given file name into the {0} slot of the message.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Локализуемые сообщения для виджета просмотра изображения.
 */
@LocalizableResource.DefaultLocale("ru")
public interface ImageWidgetMessages extends Messages
{
    @LocalizableResource.Description("Содержимое файла {0} не является изображением")
    String isNotImage(String name);
}
