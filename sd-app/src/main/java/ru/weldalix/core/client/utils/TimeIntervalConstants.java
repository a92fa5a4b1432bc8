/*
 * GWT i18n constants supplying a map of time interval titles, with Russian as the default locale.
 */
package ru.weldalix.core.client.utils;

import com.google.gwt.i18n.client.Constants;
import com.google.gwt.i18n.client.LocalizableResource;

import java.util.Map;

@LocalizableResource.DefaultLocale("ru")
public interface TimeIntervalConstants extends Constants
{
    Map<String, String> intervalTitles();
}
