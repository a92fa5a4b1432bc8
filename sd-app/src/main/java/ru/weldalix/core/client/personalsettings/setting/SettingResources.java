package ru.weldalix.core.client.personalsettings.setting;

import com.google.gwt.resources.client.ClientBundle;
import com.google.inject.Singleton;

/**
 * Bundle со всеми ресурсами для настроек.
 *
 */
@Singleton
public interface SettingResources extends ClientBundle
{

	/**
	 * The stylesheet is looked up next to this interface at compile time; a missing file fails the
	 * GWT build, not the running page.
	 */
	@Source("setting.css")
	SettingCss style();
	
}
