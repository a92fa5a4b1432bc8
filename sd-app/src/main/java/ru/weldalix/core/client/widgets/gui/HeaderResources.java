/*
 * Client bundle that compiles header.css into the HeaderCss interface.
 */
package ru.weldalix.core.client.widgets.gui;

import com.google.gwt.resources.client.ClientBundle;

/**
 * Ресурсы для раздела заголовков.
 */
public interface HeaderResources extends ClientBundle
{
    @Source("header.css")
    HeaderCss css();
}
