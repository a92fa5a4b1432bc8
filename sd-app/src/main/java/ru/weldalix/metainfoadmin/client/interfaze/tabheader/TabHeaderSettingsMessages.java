package ru.weldalix.metainfoadmin.client.interfaze.tabheader;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

/**
 * Messages for tab header settings
 */
@Singleton
@LocalizableResource.DefaultLocale("ru")
public interface TabHeaderSettingsMessages extends Messages
{
    /**
     * Title
     * 
     * @return title
     */
    String title();
    
    /**
     * Returns menu title
     * @return menu title
     */
    String faviconSettingsTitle();

    /**
     * Returns title on a subitem to check standard icon
     * @return subitem title
     */
    String standardFavicon();
    
    /**
     * Returns title on a subitem to check custom icon
     * @return subitem title
     */
    String customFavicon();

    /**
     * Returns menu title
     * @return menu title
     */
    String tabTitleSettingsTitle();

    /**
     * Returns title on a subitem to check standard tab title
     * @return subitem title
     */
    String standardTabTitle();
    
    /**
     * Returns title on a subitem to check custom tab title
     * @return subitem title
     */
    String customTabTitle();
    
}
