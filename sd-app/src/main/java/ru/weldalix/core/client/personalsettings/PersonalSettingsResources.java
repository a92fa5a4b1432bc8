/*
 * Bundles the theme preview images and the personal settings stylesheet for GWT, which resolves
 * each @Source at compile time. The lookup base also lets resources be fetched by name at run
 * time.
 */
package ru.weldalix.core.client.personalsettings;

import com.google.gwt.resources.client.ClientBundleWithLookup;
import com.google.gwt.resources.client.ImageResource;

/**
 * Ресурсы персональных настроек
 * 
 */
public interface PersonalSettingsResources extends ClientBundleWithLookup
{
	/**
	 * Image paths are classpath-absolute, while the stylesheet below is resolved relative to this
	 * interface's package.
	 */
	@Source("ru/weldalix/core/client/personalsettings/blueTheme.png")
	ImageResource blueTheme();

	@Source("ru/weldalix/core/client/personalsettings/scheme1Theme.png")
	ImageResource scheme1Theme();

	@Source("ru/weldalix/core/client/personalsettings/scheme2Theme.png")
	ImageResource scheme2Theme();

	@Source("ru/weldalix/core/client/personalsettings/scheme3Theme.png")
	ImageResource scheme3Theme();
	
	@Source("ru/weldalix/core/client/personalsettings/scheme4Theme.png")
	ImageResource scheme4Theme();
	
	@Source("ru/weldalix/core/client/personalsettings/scheme5Theme.png")
	ImageResource scheme5Theme();
	

	@Source("ru/weldalix/core/client/personalsettings/siteTheme.png")
	ImageResource siteTheme();

	/**
	 * Стиль
	 */
	@Source("personalSettings.css")
	PersonalSettingsCss style();
}
