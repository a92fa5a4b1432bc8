/*
 * Localised strings through GWT Messages, with Russian as the default locale when no other locale
 * matches.
 */
package ru.weldalix.metainfoadmin.client.escalation.actions;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("ru")
public interface EscalationActionsMessages extends Messages
{
    String toEscalationsActions();
}
