/*
 * Localized text for the properties tab, with Russian as the default locale.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.attributes;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("ru")
public interface EscalationSchemeAttributesMessages extends Messages
{
    String escalationSchemeAttributes();
}
