/*
 * Localized texts for flow content: a delete confirmation with and without content details, and
 * the move and resize menu items.
 */
package ru.weldalix.metainfoadmin.client.common.content;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("ru")
public interface FlowDisplayMessages extends Messages
{
    /**
     * contentInfo is substituted into the message pattern as its first argument.
     */
    @Description("Запрос подтверждения удаления контента")
    String confirmDelete(final String contentInfo);

    @Description("Запрос подтверждения удаления контента")
    String confirmDeleteContent();

    @Description("Пункт меню")
    String makeLeft();

    @Description("Пункт меню")
    String makeRight();

    @Description("Пункт меню")
    String makeWider();

    @Description("Пункт меню")
    String moveDown();

    @Description("Пункт меню")
    String moveLeft();

    @Description("Пункт меню")
    String moveRight();

    @Description("Пункт меню")
    String moveUp();
}
