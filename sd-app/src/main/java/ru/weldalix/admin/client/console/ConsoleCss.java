/*
 * Exposes the consolePanel and runScriptButton style names to Java code through a CssResource.
 */
package ru.weldalix.admin.client.console;

import com.google.gwt.resources.client.CssResource;

public interface ConsoleCss extends CssResource
{
    @ClassName("consolePanel")
    String consolePanel();

    @ClassName("runScriptButton")
    String runScriptButton();
}
