package ru.weldalix.core.client.theme.scheme2;

import com.google.gwt.i18n.client.Constants;

import ru.weldalix.core.client.widgets.ThemeConstants;

/**
 * Константы темы оформления scheme2
 */
public interface Scheme2Theme extends ThemeConstants, Constants
{

}
