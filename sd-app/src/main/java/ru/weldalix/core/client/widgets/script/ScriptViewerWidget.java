package ru.weldalix.core.client.widgets.script;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.dom.client.Element;

import javax.inject.Inject;

/**
 * Представление для просмотра скрипта
 */
public class ScriptViewerWidget extends ScriptTextWidget
{
    String script;
    @Inject
    ScriptViewerResources svResources;

    @Inject
    public ScriptViewerWidget()
    {
    }

    /**
     * Конструктор виджета, устанавливающий поддерживаемый инструментом язык.
     * @param mode - язык скрипта (к примеру XML)
     */
    public ScriptViewerWidget(String mode)
    {
        this();
        this.mode = mode;
    }

    /**
     * Each value rebuilds the read-only instance: the old one is saved and removed, then a new one
     * is made on the next event.
     */
    @Override
    public void setValue(String value)
    {
        script = value;
        // сохраняем в форму скрипт из визуального редактора
        saveAndRemove(codeMirrorEditor);
        codeMirrorEditor = null;
        groovyScriptArea.setText(script);
        createCodeMirrorInstance();
    }

    @Override
    protected native JavaScriptObject createCodeMirrorEditor(Element element, String mode) /*-{
		var theScriptObject;

		$wnd.theJsFunction = function() {
			theScriptObject = $wnd.CodeMirror
					.fromTextArea(
							element,
							{
								lineWrapping : true,
								lineNumbers : true,
								mode : {
									name : mode,
									alignCDATA : true
								},
								readOnly: true
							});
			return theScriptObject;
		}
		return $wnd.theJsFunction();
    }-*/;

    @Override
    protected void initCss()
    {
        super.initCss();
        svResources.style().ensureInjected();
        // Replaces every style name on the panel with the viewer class.
        panel.setStyleName(svResources.style().scriptViewer());
    }

    /**
     * Left empty: the viewer is built by setValue, not on attach.
     */
    @Override
    protected void onLoad()
    {
    }

    @Override
    protected void prepareEditor()
    {
        textArea.setReadOnly(true);
        // Key codes 46 and 8 are Delete and Backspace; they are blocked as well as setting
        // read-only.
        disableDelAndBackspace(textArea.getElement());
    }

    // блокирует нажатие "delete" и "backspace" в данной textArea
    private native void disableDelAndBackspace(Element textArea) /*-{
		textArea.onkeydown = function(e) {
			var ev = e || $wnd.event;
			if (ev.keyCode == 46 || ev.keyCode == 8) {
				return false;
			}
		};
    }-*/;
}
