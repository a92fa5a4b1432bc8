package ru.weldalix.core.client.widgets.script;

import com.google.gwt.resources.client.CssResource;

/**
 * Объявление CSS-классов, связанных с виджетом просмотра скрипта.
 */
public interface ScriptViewerCss extends CssResource
{
    /**
     * Set on the panel in ScriptViewerWidget.initCss.
     */
    @ClassName("scriptViewer")
    String scriptViewer();
}
