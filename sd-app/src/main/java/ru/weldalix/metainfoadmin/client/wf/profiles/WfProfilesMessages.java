/*
 * Localized texts for this screen, Russian by default; addProfile labels the group add button.
 */
package ru.weldalix.metainfoadmin.client.wf.profiles;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("ru")
public interface WfProfilesMessages extends Messages
{
    String addProfile();
}
