package ru.weldalix.metainfoadmin.client.interfaze.tabheader;

import com.google.gwt.resources.client.CssResource;

import ru.weldalix.core.client.personalsettings.setting.SettingCss;

/**
 * CSS for TabHeaderDispalay
 * 
 */
public interface TabHeaderCss extends SettingCss
{
    /**
     * Subitem class name
     * 
     * @return class name
     */
    @CssResource.ClassName("subitem")
    String subitem();
    
    /**
     * Text box class name
     */
    @CssResource.ClassName("textbox")
    String textbox();
    
    /**
     * Upload panel class name
     */
    @CssResource.ClassName("uploadPanel")
    String uploadPanel();
}
