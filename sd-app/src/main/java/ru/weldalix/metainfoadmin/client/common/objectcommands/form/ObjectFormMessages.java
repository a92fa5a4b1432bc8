/*
 * GWT message bundle with Russian as the default locale. Its formTitle becomes the dialog caption
 * when the presenter binds.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands.form;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

@LocalizableResource.DefaultLocale("ru")
public interface ObjectFormMessages<T extends ObjectForm, V>
    extends Messages
{
    String formTitle();
}
