/*
 * GWT message keys for the escalation item form, with Russian as the default locale. Each method
 * returns one localized caption.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.forms;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface EscalationVMapItemFormMessages extends Messages
{
    String defaultObject();

    String escalationScheme();
}
