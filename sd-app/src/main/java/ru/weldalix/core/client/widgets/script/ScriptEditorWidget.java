/*
 * Editable CodeMirror editor built on ScriptTextWidget. On load, the base class defers injecting
 * scripts and styles, creates CodeMirror over the hidden text area, wraps that text area and then
 * calls prepareEditor here. The tab index, access key and enabled state can be set before the
 * wrapped text area exists, so they are kept in fields and replayed in prepareEditor. A button,
 * F11 and Escape toggle a wide mode that fixes the panel in place, hides page scrolling and shows
 * the help widget; a timer refreshes CodeMirror afterwards. Each blur fires a ValueChangeEvent.
 */
package ru.weldalix.core.client.widgets.script;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.widgets.WidgetStyleUpdater;
import ru.weldalix.core.client.widgets.script.help.ScriptHelpWidget;

/**
 * Представление для редактирования скрипта в виде группы инпутов и редактора <a
 * href="http://codemirror.net/">CodeMirror</a>
 */
public class ScriptEditorWidget extends ScriptTextWidget implements Focusable
{
    /**
     * This binder replaces the base template because initWidget is overridden below.
     */
    interface ScriptEditorWidgetUiBinder extends UiBinder<FlowPanel, ScriptEditorWidget>
    {
    }

    /**
     * The base constructor calls the overridden initWidget, so this binder and the
     * fullscreenButton field are bound before this class's field initializers run; giving a
     * UiField an initializer would overwrite the bound value.
     */
    private static ScriptEditorWidgetUiBinder uiBinder = GWT.create(ScriptEditorWidgetUiBinder.class);
    // виджет справки
    ScriptHelpWidget help = null;
    @UiField
    Image fullscreenButton;
    /**
     * Applies the "simple" focus, blur and validation styling to the CodeMirror element in
     * prepareEditor.
     */
    @Inject
    WidgetStyleUpdater styleUpdater;
    @Inject
    ScriptEditorMessages messages;
    @Inject
    ScriptEditorResources seResources;
    /**
     * Used only to construct the help widget.
     */
    @Inject
    DispatchAsync dispatch;
    // табиндекс виджета
    private int tabIndex = 0;
    /**
     * Stays the zero char until setAccessKey is called, and is applied to the text area when it is
     * created.
     */
    private char accessKey;
    // внутренний параметр доступности виджета
    private boolean isEnabled = true;
    /**
     * Kept so a new prepareEditor can remove the old click handler first. prepareEditor runs on
     * every load, because onUnload nulls codeMirrorEditor and createEditor then rebuilds it;
     * without the removal one click would toggle the mode twice.
     */
    private HandlerRegistration fullscreenClickRegistration;
    /**
     * Kept for the same reason as the click registration, so one F11 press toggles only once.
     */
    private HandlerRegistration keyUpRegistration;
    // таймеры для работы с внешним видом редактора
    Timer positionFixedTimer = new Timer()
        {
            @Override
            public void run()
            {
                // Runs 50 ms after fullscreenMode cleared the position under Chrome: it fixes the
                // panel again, then does the same help and refresh steps as the non-Chrome path.
                panel.getElement().getStyle().setPosition(Style.Position.FIXED);
                showHelp(true);
                refresher.schedule(100);
            }
        };
    Timer refresher = new Timer()
        {
            @Override
            public void run()
            {
                // Lets CodeMirror recompute its layout after the panel's size or position has
                // changed.
                refresh();
            }
        };

    @Inject
    public ScriptEditorWidget()
    {
    }

    /**
     * Конструктор виджета, устанавливающий поддерживаемый инструментом язык.
     * @param mode - язык скрипта (к примеру XML)
     */
    public ScriptEditorWidget(String mode)
    {
        // this() runs the base constructor with the default GROOVY_MODE; the mode is overwritten
        // here before createEditor reads it when the widget loads.
        this();
        this.mode = mode;
    }

    @Override
    public int getTabIndex()
    {
        // Until CodeMirror's text area is wrapped, this returns the stored value.
        return null == textArea ? tabIndex : textArea.getTabIndex();
    }

    @Override
    public boolean isEnabled()
    {
        // Reads the disabledEditor class rather than the isEnabled field, so the widget reports
        // itself enabled until setEnabled(false) is called.
        return !getStyleName().contains(seResources.style().disabledEditor());
    }

    @Override
    public void setAccessKey(char key)
    {
        accessKey = key;
        if(null != textArea)
        {
            textArea.setAccessKey(accessKey);
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Hiding the button removes the click route into wide mode while the editor is disabled.
        fullscreenButton.setVisible(enabled);

        String style = seResources.style().disabledEditor();
        if(enabled)
        {
            removeStyleName(style);
        }
        else
        {
            addStyleName(style);
        }

        // Stored so that prepareEditor can apply it to a text area created later.
        isEnabled = enabled;
        if(null != textArea)
        {
            textArea.setEnabled(enabled);
        }
    }

    @Override
    public void setFocus(boolean focused)
    {
        // Does nothing before the editor is created.
        if(null != textArea)
        {
            textArea.setFocus(focused);
        }
    }

    @Override
    public void setTabIndex(int index)
    {
        tabIndex = index;
        if(null != textArea)
        {
            textArea.setTabIndex(tabIndex);
        }
    }

    @Override
    public void setValue(String value)
    {
        // Once CodeMirror exists it holds its own document, so the text has to be pushed into it.
        // super writes the hidden text area, which getScriptText later overwrites from the editor
        // through save.
        if(null != textArea)
        {
            setEditorValue(value);
        }
        super.setValue(value);
    }

    @Override
    protected void attachScripts()
    {
        // super injects the core and the Groovy mode first, so these addons load after it.
        super.attachScripts();

        attachSourceScripts(cmResources.fullscreenJS(), cmResources.closeBracketsJS(), cmResources.matchBracketsJS(),
                cmResources.activeLine(), cmResources.annotatescrollbarJS(), cmResources.matchesonscrollbarJS(),
                cmResources.searchCursorJS(), cmResources.matchHighlighterJS(), cmResources.dialogJS());
        if(!isIE8())
        {
            // поиск подключается только вне IE8
            attachSourceScripts(cmResources.searchJS());
        }
    }

    /**
     * Converts the element with CodeMirror.fromTextArea; the result becomes codeMirrorEditor. The
     * inner function is assigned to the window-global theJsFunction and called at once. Options:
     * wrapped lines, line numbers, the given mode with CDATA alignment, 4-column tabs and
     * indentation, search key bindings, match marks on the scrollbar, and styling of the active
     * line and selection.
     */
    @Override
    protected native JavaScriptObject createCodeMirrorEditor(Element element, String mode) /*-{

        var theScriptObject;

        $wnd.theJsFunction = function()
        {
            theScriptObject = $wnd.CodeMirror.fromTextArea(element, 
            {
                lineWrapping : true,
                lineNumbers : true,
                mode : {
                    name : mode,
                    alignCDATA : true
                },
                tabSize : 4,
                indentUnit : 4,
                extraKeys : {
                    "Ctrl-F" : "findPersistent",
                    "Ctrl-G" : "findPersistentNext",
                    "Shift-Ctrl-G" : "findPersistentPrev",
                    "Esc" : "clearSearch"
                },
                matchesonscrollbar : true,
                styleActiveLine : true,
                styleSelectedText : true
            });

            return theScriptObject;
        }

        return $wnd.theJsFunction();

    }-*/;

    @Override
    protected void initCss()
    {
        // super injects the core and custom CSS before the addon sheets and this widget's own
        // sheet.
        super.initCss();

        cmResources.matchesonscrollbarStyle().ensureInjected();
        cmResources.dialogStyle().ensureInjected();
        seResources.style().ensureInjected();
    }

    @Override
    protected void initWidget()
    {
        // Called from the base constructor, before the injected fields are set.
        initWidget(uiBinder.createAndBindUi(this));
    }

    @Override
    protected void prepareEditor()
    {
        // initEditor must run before the replay below. The stored access key, tab index and
        // enabled state are copied onto the text area just created by initTextArea.
        initEditor();
        initFullscreenButton();
        initHelp();
        textArea.setAccessKey(accessKey);
        textArea.setTabIndex(tabIndex);
        textArea.setEnabled(isEnabled);
        addBlurHandler();

        // Uses the root element's last child, which is the same node initTextArea treats as the
        // CodeMirror wrapper.
        Element codeMirrorElement = (Element)getElement().getLastChild();
        styleUpdater.setFocusAndBlurHandlers("simple", textArea, codeMirrorElement);
        styleUpdater.setValidationHandler("simple", this, codeMirrorElement);

        // A tab index of exactly 1 makes the editor take focus as soon as it is ready.
        if(1 == tabIndex)
        {
            textArea.setFocus(true);
        }

        // Refreshes 100 ms after creation so CodeMirror measures the laid-out panel.
        refresher.schedule(100);
    }

    /**
     * A null or empty value becomes "" through value || "". Nothing happens while the editor is
     * absent.
     */
    private native void setEditorValue(String value) /*-{
		var editor = this.@ru.weldalix.core.client.widgets.script.ScriptTextWidget::codeMirrorEditor;
		if (editor) {
			editor.setValue(value || "");
		}
	}-*/;

    /**
     * Reads the current codeMirrorEditor and calls its refresh through the window-global
     * theJsFunction helper.
     */
    protected native void refresh() /*-{
		var theScriptObject;
		$wnd.theJsFunction = function() {
			theScriptObject.refresh();
		}

		theScriptObject = this.@ru.weldalix.core.client.widgets.script.ScriptTextWidget::codeMirrorEditor;
		return $wnd.theJsFunction();
	}-*/;

    /**
     * Uses the wideEditor class as the mode flag. If the panel's style name contains it, the
     * editor returns to normal mode; otherwise it enters fullscreen mode.
     */
    void resizeWidget()
    {
        String wideStyle = seResources.style().wideEditor();
        if(panel.getStyleName().contains(wideStyle))
        {
            normalMode();
        }
        else
        {
            fullscreenMode();
        }
    }

    /**
     * Fires on every blur, changed or not. getValue calls save first, so the event carries the
     * text from CodeMirror.
     */
    private void addBlurHandler()
    {
        textArea.addBlurHandler(new BlurHandler()
            {
                @Override
                public void onBlur(BlurEvent event)
                {
                    ValueChangeEvent.fire(ScriptEditorWidget.this, getValue());
                }
            });
    }

    private void fullscreenMode()
    {
        panel.addStyleName(seResources.style().wideEditor());
        panel.getElement().getStyle().setPosition(Style.Position.FIXED);
        fullscreenButton.setUrl(seResources.backNormalIcon().getSafeUri());
        fullscreenButton.setTitle(messages.backNormal());
        // Stops the page behind the panel from scrolling; normalMode clears this setting.
        RootPanel.getBodyElement().getStyle().setOverflow(Style.Overflow.HIDDEN);
        if(isChrome())
        {
            // в Chrome фиксированное позиционирование восстанавливается с задержкой
            panel.getElement().getStyle().clearPosition();
            // positionFixedTimer then does the help and refresh steps, so the else branch must not
            // repeat them.
            positionFixedTimer.schedule(50);
        }
        else
        {
            showHelp(true);
            refresher.schedule(100);
        }
        // Loads the help description only on entry to wide mode; it does nothing when help was
        // never created.
        loadHelpContent();
    }

    private void initEditor()
    {
        // This class also marks clicks the handler below ignores.
        panel.setStyleName(seResources.style().scriptEditor());
        panel.addDomHandler(new ClickHandler()
            {
                @Override
                public void onClick(ClickEvent event)
                {
                    // Returns early when the event's relative element carries the scriptEditor
                    // class; any other click moves focus to the text area.
                    if(event.getRelativeElement().hasClassName(seResources.style().scriptEditor()))
                    {
                        return;
                    }
                    setFocus(true);
                }
            }, ClickEvent.getType());

        // Removes the previous key-up handler before adding a new one, as with the fullscreen
        // click registration.
        if(null != keyUpRegistration)
        {
            keyUpRegistration.removeHandler();
        }
        keyUpRegistration = panel.addDomHandler(new KeyUpHandler()
            {
                @Override
                public void onKeyUp(KeyUpEvent event)
                {
                    // F11
                    if(122 == event.getNativeKeyCode())
                    {
                        resizeWidget();
                    }
                    // escape
                    if(27 == event.getNativeKeyCode())
                    {
                        // Escape calls normalMode even when the editor is not wide, which also
                        // refocuses it.
                        normalMode();
                    }
                }
            }, KeyUpEvent.getType());
    }

    private void initFullscreenButton()
    {
        // Every prepareEditor resets the button to the normal-mode icon and title.
        fullscreenButton.setUrl(seResources.fullscreenIcon().getSafeUri());
        fullscreenButton.setTitle(messages.fullscreen());
        if(null != fullscreenClickRegistration)
        {
            fullscreenClickRegistration.removeHandler();
        }
        fullscreenClickRegistration = fullscreenButton.addClickHandler(new ClickHandler()
            {
                @Override
                public void onClick(ClickEvent event)
                {
                    resizeWidget();
                }
            });
    }

    private void initHelp()
    {
        // проверяем на не IE8
        if(!isIE8())
        {
            // help is created only outside IE8. Elsewhere it stays null, and showHelp and
            // loadHelpContent return without doing anything.
            help = new ScriptHelpWidget(this, seResources, messages, dispatch);
            help.attachTo(getElement(), 1);
        }
    }

    /**
     * Treats any user agent containing "Chrome" as Chrome.
     */
    private native boolean isChrome() /*-{
		return ($wnd.navigator.userAgent.indexOf("Chrome") != -1);
    }-*/;

    // IE8 не поддерживает большинство указанных фич
    private native boolean isIE8() /*-{
		var ua = $wnd.navigator.userAgent;
		var i = ua.indexOf("MSIE");
		return i == -1 ? false : $wnd.parseInt(ua.substring(i + 5, ua.indexOf(".", i)), 10) == 8
		}-*/;

    private void loadHelpContent()
    {
        if(null == help)
        {
            return;
        }
        help.showDescriptionHelp();
    }

    // возвращает в нормальное состояние из широкого режима
    private void normalMode()
    {
        // Undoes each fullscreenMode step: the class, icon, title, fixed position, body overflow
        // and help, then refocuses the editor.
        panel.removeStyleName(seResources.style().wideEditor());
        fullscreenButton.setUrl(seResources.fullscreenIcon().getSafeUri());
        fullscreenButton.setTitle(messages.fullscreen());
        panel.getElement().getStyle().clearPosition();
        RootPanel.getBodyElement().getStyle().clearOverflow();
        showHelp(false);
        setFocus(true);
    }

    private void showHelp(boolean show)
    {
        if(null == help)
        {
            return;
        }
        help.show(show);
    }
}
