/*
 * Bundles toolMenu.css as ToolMenuCss; ToolPopupMenu calls ensureInjected on it before applying
 * its class names.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel;

import com.google.gwt.resources.client.ClientBundle;

import javax.inject.Singleton;

@Singleton
public interface ToolMenuResources extends ClientBundle
{

    @Source("toolMenu.css")
    ToolMenuCss css();

}
