package ru.weldalix.core.client.widgets.script;

import com.google.gwt.resources.client.ClientBundle;

import javax.inject.Singleton;

/**
 * Объявление дополнительных ресурсов, необходимых для отображения просмотрщика скрипта.
 */
@Singleton
public interface ScriptViewerResources extends ClientBundle
{
    /**
     * Injected by ScriptViewerWidget alongside the base CodeMirror styles.
     */
    @Source("scriptViewer.css")
    ScriptViewerCss style();
}
