/*
 * GWT constants for script labels, defaulting to Russian; ConstantsWithLookup also lets callers
 * fetch each string by its method name at runtime.
 */
package ru.weldalix.metainfo.client.script;

import com.google.gwt.i18n.client.ConstantsWithLookup;
import com.google.gwt.i18n.client.LocalizableResource;

/**
 * Локализованные строки для скриптов
 */
@LocalizableResource.DefaultLocale("ru")
public interface ScriptMessages extends ConstantsWithLookup
{
    String categories();
    String number();
    String script();
    String text();
    String usedIn();
    String usedModules();
}
