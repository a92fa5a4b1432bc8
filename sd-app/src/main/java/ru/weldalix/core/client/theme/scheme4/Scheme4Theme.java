package ru.weldalix.core.client.theme.scheme4;

import com.google.gwt.i18n.client.Constants;

import ru.weldalix.core.client.widgets.ThemeConstants;

/**
 * Константы темы оформления scheme4
 */
public interface Scheme4Theme extends ThemeConstants, Constants
{

}
