/*
 * Localized strings for the script editor; fullscreen and backNormal become the title of the
 * fullscreen button.
 */
package ru.weldalix.core.client.widgets.script;

import com.google.gwt.i18n.client.Messages;

public interface ScriptEditorMessages extends Messages
{

    String apiMethods();

    String backNormal();

    String fullscreen();

    String hideHelp();

    String scriptDescription();

    String showHelp();
}
