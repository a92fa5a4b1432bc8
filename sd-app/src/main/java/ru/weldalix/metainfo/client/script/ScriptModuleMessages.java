/*
 * Localized labels for script modules with Russian as the default locale; GWT generates the
 * implementation from properties entries matching each method name.
 */
package ru.weldalix.metainfo.client.script;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Локализованные строки для скриптовых модулей
 */
@LocalizableResource.DefaultLocale("ru")
public interface ScriptModuleMessages extends Messages
{
    String deletionQuestion();
    String module();
    String moduleEditing();
    String moduleVersion();
    String productVersion();
    String scriptModuleGenitive();
    String superUserReadable();
    String superUserWritable();
    String text();
}
