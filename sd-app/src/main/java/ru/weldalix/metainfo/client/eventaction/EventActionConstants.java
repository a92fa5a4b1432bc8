/*
 * Supplies string-to-string maps for the default "ru" locale, read by GWT's Constants mechanism,
 * for action, event, condition and planned-event-category types.
 */
package ru.weldalix.metainfo.client.eventaction;

import com.google.gwt.i18n.client.Constants;
import com.google.gwt.i18n.client.LocalizableResource;

import java.util.Map;

@LocalizableResource.DefaultLocale("ru")
public interface EventActionConstants extends Constants
{
    Map<String, String> actionTypes();

    Map<String, String> eventTypes();

    Map<String, String> actionConditionsTypes();

    Map<String, String> plannedEventCategory();
}
