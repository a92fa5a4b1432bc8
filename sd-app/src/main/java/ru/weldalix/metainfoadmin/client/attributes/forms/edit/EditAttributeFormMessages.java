/*
 * GWT Messages interface that supplies localized edit-form texts, typed to the ObjectFormEdit
 * mode; GWT provides the implementation through deferred binding.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.edit;

import com.google.gwt.i18n.client.Messages;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormMessages;

/**
 * Локализация компонентов формы редактирования атрибута.
 *
 */
public interface EditAttributeFormMessages extends AttributeFormMessages<ObjectFormEdit>, Messages
{
    /**
     * Redeclared so the edit form gets its own title text.
     */
    @Override
    String title();
}
