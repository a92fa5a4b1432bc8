package ru.weldalix.core.client.theme.scheme5;

import com.google.gwt.i18n.client.Constants;

import ru.weldalix.core.client.widgets.ThemeConstants;

/**
 * Константы темы оформления scheme5
 */
public interface Scheme5Theme extends ThemeConstants, Constants
{

}
