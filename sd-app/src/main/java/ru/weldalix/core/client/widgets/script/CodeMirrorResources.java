/*
 * Bundles the CodeMirror core, its modes, addons and stylesheets as GWT resources. The script
 * widgets read them and inject them into the page when they set up an editor: ScriptTextWidget
 * loads the core and the Groovy mode, and subclasses call super before adding their own scripts.
 */
package ru.weldalix.core.client.widgets.script;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.TextResource;

import javax.inject.Singleton;

@Singleton
public interface CodeMirrorResources extends ClientBundle
{
    @Source("active-line.js")
    TextResource activeLine();

    @Source("annotatescrollbar.js")
    TextResource annotatescrollbarJS();

    @Source("closebrackets.js")
    TextResource closeBracketsJS();

    @Source("closetag.js")
    TextResource closeTagsJS();

    /**
     * NotStrict lets this stylesheet compile even though the interface declares no accessor
     * methods for its class selectors.
     */
    @CssResource.NotStrict
    @Source("codemirror.css")
    CssResource codeMirrorCss();

    /**
     * Subclasses always call super.attachScripts first, so this core script is injected before any
     * mode or addon script that follows it.
     */
    @Source("codemirror.js")
    TextResource codeMirrorJS();

    @CssResource.NotStrict
    @Source("codemirror-custom.css")
    CssResource customStyle();

    @Source("dialog.js")
    TextResource dialogJS();

    @CssResource.NotStrict
    @Source("dialog.css")
    CssResource dialogStyle();

    @Source("fullscreen-custom.js")
    TextResource fullscreenJS();

    /**
     * Injected together with the core by default, for the default GROOVY_MODE.
     */
    @Source("groovy.js")
    TextResource groovyModeJS();

    @Source("matchbrackets.js")
    TextResource matchBracketsJS();

    @Source("matchesonscrollbar.js")
    TextResource matchesonscrollbarJS();

    @CssResource.NotStrict
    @Source("matchesonscrollbar.css")
    CssResource matchesonscrollbarStyle();

    @Source("match-highlighter.js")
    TextResource matchHighlighterJS();

    @Source("matchtags.js")
    TextResource matchTagsJS();

    @Source("searchcursor.js")
    TextResource searchCursorJS();

    /**
     * The editor injects this script only when the browser is not IE8.
     */
    @Source("search-custom.js")
    TextResource searchJS();

    @Source("xml-fold.js")
    TextResource xmlFoldJS();

    /**
     * Used by both the XML editor and the XML viewer for XML_MODE.
     */
    @Source("xml.js")
    TextResource xmlModeJS();
}
