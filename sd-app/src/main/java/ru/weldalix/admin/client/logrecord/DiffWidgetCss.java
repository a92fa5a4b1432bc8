package ru.weldalix.admin.client.logrecord;

import com.google.gwt.resources.client.CssResource;

/**
 * Стили виджета сравнения версий
 */
public interface DiffWidgetCss extends CssResource
{
    /**
     * @return класс diffPanel
     */
    @ClassName("diffPanel")
    String diffPanel();

    /**
     * @return класс panel
     */
    @ClassName("panel")
    String panel();

    /**
     * @return класс simplePanel
     */
    @ClassName("simplePanel")
    String simplePanel();
}
