/*
 * Localizable strings for the escalation admin screens; the default locale is Russian.
 */
package ru.weldalix.metainfoadmin.client.escalation;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Интерфейс со строками для локализации.
 */
@LocalizableResource.DefaultLocale("ru")
public interface EscalationMessages extends Messages
{
	String escalation();
	String escalationDescription();
	String escalationSchemes();
	String escalationSchemeGenitive();
	String addScheme();
}
