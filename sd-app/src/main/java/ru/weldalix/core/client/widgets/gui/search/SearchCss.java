package ru.weldalix.core.client.widgets.gui.search;

import com.google.gwt.resources.client.CssResource;

/**
 * CSS подгружаемый для SearchPanel
 */
public interface SearchCss extends CssResource
{
    /**
     * Общий класс для SearchPanel
     */
    @ClassName("SearchPanel")
    String searchPanel();
}
