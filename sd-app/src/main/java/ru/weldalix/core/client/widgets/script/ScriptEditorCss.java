/*
 * Maps the editor stylesheet's class names to Java accessors. The editor keeps its state in these
 * classes: disabledEditor on the widget marks it disabled, and wideEditor on the panel marks
 * fullscreen mode.
 */
package ru.weldalix.core.client.widgets.script;

import com.google.gwt.resources.client.CssResource;

/**
 * Объявление CSS-классов, связанных с виджетом редактирования модулей в скриптовом представлении.
 */
public interface ScriptEditorCss extends CssResource
{
    @ClassName("disabledEditor")
    String disabledEditor();

    @ClassName("fullscreenButton")
    String fullscreenButton();

    @ClassName("help")
    String help();

    @ClassName("helpPanel")
    String helpPanel();

    @ClassName("hideHelpButton")
    String hideHelpButton();

    @ClassName("scriptEditor")
    String scriptEditor();

    @ClassName("selectedTab")
    String selectedTab();

    @ClassName("showHelpButton")
    String showHelpButton();

    /**
     * resizeWidget checks for this class on the panel to decide whether to leave or enter
     * fullscreen mode.
     */
    @ClassName("wideEditor")
    String wideEditor();
}
