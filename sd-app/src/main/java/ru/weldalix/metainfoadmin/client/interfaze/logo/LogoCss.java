/*
 * Gives typed access to the logo stylesheet's class names, on top of those inherited from
 * SettingCss.
 */
package ru.weldalix.metainfoadmin.client.interfaze.logo;

import com.google.gwt.resources.client.CssResource;

import ru.weldalix.core.client.personalsettings.setting.SettingCss;

public interface LogoCss extends SettingCss
{
    /**
     * Each annotation binds its method to the literal CSS class name.
     */
    @CssResource.ClassName("standRadioButton")
    public String standRadioButton();

    @CssResource.ClassName("subitem")
    public String subitem();

    @CssResource.ClassName("uploadPanel")
    public String uploadPanel();
}
