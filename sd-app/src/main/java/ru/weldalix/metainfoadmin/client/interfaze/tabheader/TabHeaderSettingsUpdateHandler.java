package ru.weldalix.metainfoadmin.client.interfaze.tabheader;

/**
 * Interface to update tab header settings
 */
public interface TabHeaderSettingsUpdateHandler
{
    /**
     * Handles settings update on favicon
     * @param isStandardFavicon - favicon should be default or custom
     * @param faviconUuid - file uuid or null 
     */
    void onFaviconSettingsUpdate(boolean isStandardFavicon, String faviconUuid);
    
    /**
     * Handles settings update on tab title
     * @param isStandardTabTitle - tab title should be default or custom
     * @param tabTitle - text or null 
     */
    void onTabTitleSettingsUpdate(boolean isStandardTabTitle, String tabTitle);
}
