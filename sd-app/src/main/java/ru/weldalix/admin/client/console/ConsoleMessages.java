/*
 * Localized console strings that GWT resolves per locale, with Russian as the default.
 * scriptExecuted formats an execution time and a message into one string.
 */
package ru.weldalix.admin.client.console;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

import javax.inject.Singleton;

@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface ConsoleMessages extends Messages
{
    String executionResult();

    String hideStack();

    String log();

    String refreshLogAuto();

    String runScript();

    String runScriptFromFile();

    String runScriptFromText();

    String scriptExecuted(long time, String message);

    String scriptText();

    String showStack();
}
