/*
 * Gives the dialog caption for the edit form. The base form receives it as
 * EscalationSchemeFormMessages of ObjectFormEdit, and GWT Messages supplies the text.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.forms;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;

/**
 * Сообщения для презентера редактирования эскалации
 */
@LocalizableResource.DefaultLocale("ru")
public interface EditEscalationSchemeFormMessages extends EscalationSchemeFormMessages<ObjectFormEdit>, Messages
{
    @Override
    String title();
}
