/*
 * Maps the CSS class names used by the setting display to accessors generated from a GWT
 * stylesheet.
 */
package ru.weldalix.core.client.personalsettings.setting;

import com.google.gwt.resources.client.CssResource;

public interface SettingCss extends CssResource
{
	@ClassName("setting")
	String setting();

	@ClassName("container")
	String container();

	@ClassName("label")
	String label();

	@ClassName("radiobutton")
	String radiobutton();

}
