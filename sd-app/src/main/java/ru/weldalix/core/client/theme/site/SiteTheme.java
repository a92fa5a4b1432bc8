/*
 * Adds no members of its own; it joins the theme constants contract with GWT's localized Constants
 * lookup.
 */
package ru.weldalix.core.client.theme.site;

import com.google.gwt.i18n.client.Constants;

import ru.weldalix.core.client.widgets.ThemeConstants;

public interface SiteTheme extends ThemeConstants, Constants
{

}
