/*
 * Holds tab bar class names; only level2() is annotated, and it maps to level_2.
 */
package ru.weldalix.core.client.css;

import com.google.gwt.resources.client.CssResource;

public interface TabLayoutPanelCss extends CssResource
{
    String tabbarContent();

    String subTabLabel();

    String tabbarContentWrapper();

    @ClassName("level_2")
    String level2();
}
