package ru.weldalix.core.client.theme.scheme1;

import com.google.gwt.i18n.client.Constants;

import ru.weldalix.core.client.widgets.ThemeConstants;

/**
 * Константы темы оформления scheme1
 */
public interface Scheme1Theme extends ThemeConstants, Constants
{

}
