/*
 * Localized strings for the scheme page, Russian by default; toEscalationSchemes supplies the
 * label of the back link to the list.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Общие сообщения для страницы редактирования схемы эскалации.
 */
@LocalizableResource.DefaultLocale("ru")
public interface EscalationSchemeMessages extends Messages
{
    String toEscalationScheme(String code);

    String toEscalationSchemes();
}
