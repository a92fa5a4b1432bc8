package ru.weldalix.core.client.theme.scheme3;

import com.google.gwt.i18n.client.Constants;

import ru.weldalix.core.client.widgets.ThemeConstants;

/**
 * Константы темы оформления scheme3
 */
public interface Scheme3Theme extends ThemeConstants, Constants
{

}
