package ru.weldalix.core.client.theme.blue;

import com.google.gwt.i18n.client.Constants;

import ru.weldalix.core.client.widgets.ThemeConstants;

/**
 * Константы темы оформления blue
 */
public interface BlueTheme extends ThemeConstants, Constants
{

}
