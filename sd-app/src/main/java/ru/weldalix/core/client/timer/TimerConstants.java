/*
 * Localized timer labels supplied by GWT Constants, with Russian as the default locale, returned
 * as maps.
 */
package ru.weldalix.core.client.timer;

import com.google.gwt.i18n.client.Constants;
import com.google.gwt.i18n.client.LocalizableResource;
import com.google.inject.Singleton;

import java.util.Map;

/**
 * Локаль таймера
 */
@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface TimerConstants extends Constants
{
    /**
     * The key-to-text map for timer statuses; GWT fills it from the locale's properties.
     */
    Map<String, String> statuses();

    Map<String, String> deadLineStatuses();
}
