/*
 * Localized texts for the levels block, namely the add-level caption and the level titles, with
 * Russian as the default locale.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale ("ru")
public interface EscalationSchemeLevelsMessages extends Messages
{

    String addLevel();

    String escalationLevel();

    String escalationLevels();
}
