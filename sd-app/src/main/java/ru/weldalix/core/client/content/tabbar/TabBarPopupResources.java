/*
 * Declares the resource bundle for the tab bar's "more" popup. popupCss merges TabBarPopup.css
 * with the shared Popup.css into one CssResource, so both style sets come from a single injected
 * stylesheet.
 */
package ru.weldalix.core.client.content.tabbar;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;

import ru.weldalix.core.client.widgets.select.popup.PopupCss;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectResources;

/**
 * Набор ресурсов для стилизации popup таббара.
 */
public interface TabBarPopupResources extends PopupListSelectResources
{
    /**
     * Css-стили pop'апа табов
     *
     * @return ресурс стилей
     */
    @ClientBundle.Source({"TabBarPopup.css", "ru/weldalix/core/client/widgets/select/popup/Popup.css"})
    TabBarPopupCss popupCss();
    
    interface TabBarPopupCss extends PopupCss
    {
        /**
         * Added to the popup by every compact tab bar constructor.
         */
        @CssResource.ClassName("tabBarPopupPanel")
        String tabBarPopupPanel();

        /**
         * Added to the popup only by the content-page variant.
         */
        @CssResource.ClassName("tabBarContentPopupPanel")
        String tabBarContentPopupPanel();
    }
}
