/*
 * GWT localized constants with short unit titles, keyed by TimeInterval names, Russian by default.
 */
package ru.weldalix.core.shared.utils;

import com.google.gwt.i18n.client.Constants;
import com.google.gwt.i18n.client.LocalizableResource;

import java.util.Map;

@LocalizableResource.DefaultLocale("ru")
public interface TimeIntervalShortTitlesConstants extends Constants
{
	Map<String, String> intervalShortTitles();
}
