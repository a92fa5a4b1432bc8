/*
 * Localized captions for the two level conditions and for the executed-action header, with Russian
 * as the default locale.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.columns;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("ru")
public interface EscalationSchemeLevelsMessages extends Messages
{
    String afterPartOfTimePassed();
    String afterTimePassed();
    String executeActionAfterSchemeChange();
}
