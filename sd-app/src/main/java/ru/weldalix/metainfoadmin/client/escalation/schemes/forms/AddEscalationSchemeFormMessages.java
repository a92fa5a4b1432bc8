/*
 * Gives the dialog caption for the add form. The base form receives it as
 * EscalationSchemeFormMessages of ObjectFormAdd, and GWT Messages supplies the text.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.forms;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;

/**
 * Сообщения для презентера добавления схемы эскалации
 */
@LocalizableResource.DefaultLocale("ru")
public interface AddEscalationSchemeFormMessages extends EscalationSchemeFormMessages<ObjectFormAdd>, Messages
{
    @Override
    String title();
}
