/*
 * Lists page layout class names; no accessor is annotated, so each method name is also its class
 * name.
 */
package ru.weldalix.core.client.css;

import com.google.gwt.resources.client.CssResource;

public interface MainCss extends CssResource
{
    /** Блочок для очистки float */
    String clearer();

    String mainWrapper();

    String contentWrapper();

    String leftPanel();

    String contentPanel();

    String mainTableFiller();
}
