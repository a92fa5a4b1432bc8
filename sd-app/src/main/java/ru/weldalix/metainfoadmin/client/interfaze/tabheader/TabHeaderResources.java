package ru.weldalix.metainfoadmin.client.interfaze.tabheader;

import com.google.gwt.resources.client.ClientBundle;
import com.google.inject.Singleton;

import ru.weldalix.core.client.personalsettings.setting.SettingResources;

/**
 * Resources for TabHeaderDispalay
 * 
 */
@Singleton
public interface TabHeaderResources extends SettingResources
{
    /**
     * Returns css of this instance
     * @return - css of this instance
     */
    @ClientBundle.Source({"tabheader.css", "ru/weldalix/core/client/personalsettings/setting/setting.css"})
    public TabHeaderCss style();
    
}
