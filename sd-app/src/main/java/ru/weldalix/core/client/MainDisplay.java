package ru.weldalix.core.client;

import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTMLPanel;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.TextButtonBox;
import ru.weldalix.core.client.widgets.gui.FooterPanel;
import ru.weldalix.core.client.widgets.gui.HeaderPanel;
import ru.weldalix.core.client.widgets.navigation.ShowNavigationPanel;

/**
 * Drives the main frame of the web application
 */
public interface MainDisplay extends Display, AcceptsOneWidget
{
    /**
     * Method for getting link for extended search
     *
     * @return the extendedSearch
     */
    Anchor getExtendedSearch();

    FooterPanel getFooterPanel();

    HTMLPanel getGlobalWrapper();

    HeaderPanel getHeaderPanel();

    FlowPanel getNavPanel();

    TextButtonBox getQuickSearch();

    ShowNavigationPanel getShowNavigationPanel();

    /**
     * Replaces main content of the page
     *
     * @param content
     *            new content
     *
     * @return old content
     */
    <T extends Display> T replaceContent(Display content);

    /**
     * @param appInfo
     *            the appInfo to set
     */
    void setAppInfo(Version appInfo);

    /**
     * Sets instance of landing page
     */
    void setHomePage(Place home);

    /**
     * Показывать ли левое меню навигации.
     *
     * @param show
     *            true - показать меню, false - скрыть
     */
    void setShowLeftMenu(boolean show);
}
