/*
 * Declares the GWT message interface for the add-attribute form, and re-declares title so this
 * form supplies its own heading.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.add;

import com.google.gwt.i18n.client.Messages;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormMessages;

/**
 * Сообщения для формы добавления Атрибута
 */
public interface AddAttributeFormMessages extends AttributeFormMessages<ObjectFormAdd>, Messages
{
    @Override
    String title();
}
