/*
 * Localized title of the time zone setting, with Russian as the default locale.
 */
package ru.weldalix.core.client.personalsettings.timezones;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("ru")
public interface TimeZoneSettingsMessages extends Messages
{
    String timeZone();
}
