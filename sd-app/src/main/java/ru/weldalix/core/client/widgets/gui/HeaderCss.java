/*
 * CssResource view of the header stylesheet: each method returns the runtime class name for the
 * CSS class named in its @ClassName, so Java code refers to header rules through methods rather
 * than literal class strings.
 */
package ru.weldalix.core.client.widgets.gui;

import com.google.gwt.resources.client.CssResource;

/**
 * Стили для раздела заголовков.
 */
public interface HeaderCss extends CssResource
{
    @ClassName("background")
    String background();

    @ClassName("table")
    String table();

    @ClassName("HeaderPanel")
    String headerPanel();

    @ClassName("upperNavigationCell")
    String upperNavigationCell();

    @ClassName("SearchPanelCell")
    String searchPanelCell();

    @ClassName("HeaderToolsCell")
    String headerToolsCell();

    @ClassName("HeaderToolsPanel")
    String headerToolsPanel();

    @ClassName("HeaderToolsPanelAnchor")
    String headerToolsPanelAnchor();

    @ClassName("HeaderToolsEditProfilePanel")
    String headerToolsEditProfilePanel();

    @ClassName("logo")
    String logo();
}
