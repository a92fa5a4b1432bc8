package ru.weldalix.metainfoadmin.client.interfaze.tabheader;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.personalsettings.setting.SettingDisplay;
import ru.weldalix.core.shared.interfacesettings.FaviconSettings;
import ru.weldalix.core.shared.interfacesettings.TabTitleSettings;

/**
 * Displays Tab header settings
 */
@ImplementedBy(TabHeaderSettingsDisplayImpl.class)
public interface TabHeaderSettingsDisplay extends SettingDisplay
{
    /**
     * Init display with tab header settings
     * 
     * @param faviconSettings - settings for favicon
     * @param tabTitleSettings - settings for tab title
     */
    void init(FaviconSettings faviconSettings, TabTitleSettings tabTitleSettings);

    /**
     * Sets updateHandler
     * @param updateHandler - new updateHandler
     */
    void setUpdateHandler(TabHeaderSettingsUpdateHandler updateHandler);
}
