/*
 * Supplies the editor's icons and its stylesheet. The editor swaps fullscreenIcon and
 * backNormalIcon on its button as it enters and leaves wide mode.
 */
package ru.weldalix.core.client.widgets.script;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

import javax.inject.Singleton;

/**
 * Объявление дополнительных ресурсов, необходимых для отображения редактора модулей.
 */
@Singleton
public interface ScriptEditorResources extends ClientBundle
{
    @Source("icons/backNormalIcon.png")
    ImageResource backNormalIcon();

    @Source("icons/fullscreenIcon.png")
    ImageResource fullscreenIcon();

    @Source("icons/helpIcon.png")
    ImageResource helpIcon();

    @Source("icons/hideHelpIcon.png")
    ImageResource hideHelpIcon();

    /**
     * ScriptEditorWidget.initCss injects this sheet during the deferred setup, before the
     * CodeMirror instance is created.
     */
    @Source("scriptEditor.css")
    ScriptEditorCss style();
}
