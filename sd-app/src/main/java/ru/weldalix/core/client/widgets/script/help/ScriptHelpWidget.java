/*
 * Shows script help in an iframe next to a script editor. showHelpText sends a GetScriptHelpAction
 * for a category ("api" or the editor element's "category" attribute), writes the returned string
 * into the iframe document, and then installs a relay that re-dispatches clicks inside the iframe
 * on the iframe element. Two tab buttons switch the help source and move the selectedTab style;
 * the show and hide icons change the widget's width and visibility. Every handler is a
 * FocusClickHandler, which runs its action and then gives focus back to the editor.
 */
package ru.weldalix.core.client.widgets.script.help;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.IFrameElement;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Frame;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.script.ScriptEditorMessages;
import ru.weldalix.core.client.widgets.script.ScriptEditorResources;
import ru.weldalix.core.client.widgets.script.ScriptEditorWidget;
import ru.weldalix.core.shared.dispatch.GetScriptHelpAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Виджет для отображения справки по скрипту
 */
public class ScriptHelpWidget extends Composite
{
    /**
     * Lower bound, in pixels, for the shown width; show() takes the larger of this and a third of
     * the editor width.
     */
    private static int MIN_HELP_WIDTH = 400;

    interface ScriptHelpWidgetUiBinder extends UiBinder<HTMLPanel, ScriptHelpWidget>
    {}

    private static ScriptHelpWidgetUiBinder uiBinder = GWT.create(ScriptHelpWidgetUiBinder.class);

    @UiField
    HTMLPanel helpPanel;
    @UiField
    SimplePanel descriptionBtn;
    @UiField
    SimplePanel apiMethodsBtn;
    @UiField
    Image hideHelpButton;
    @UiField
    Image showHelpButton;

    @UiField
    Frame helpContent;

    DispatchAsync dispatch;
    /**
     * The editor that owns this widget: it receives focus after each click, and its DOM "category"
     * attribute selects the description help.
     */
    ScriptEditorWidget container;
    ScriptEditorMessages messages;
    ScriptEditorResources resources; 
    
    /**
     * Обработчик клика, возвращающий фокус в редактор скрипта после обработки
     */
    class FocusClickHandler implements ClickHandler
    {
        /**
         * Subclasses put their action in handleClick; focus goes back to the editor afterwards, so
         * the editor keeps keyboard input after a tab or icon is clicked.
         */
        @Override
        public void onClick(ClickEvent event)
        {
            handleClick(event);
            container.setFocus(true);
        }

        /**
         * Empty by default, so a plain FocusClickHandler, as added in initHelp, only refocuses the
         * editor.
         */
        public void handleClick(ClickEvent event)
        {

        }
    }

    public ScriptHelpWidget(final ScriptEditorWidget cnt, ScriptEditorResources res, ScriptEditorMessages msgs, DispatchAsync disp)
    {
        this.container = cnt;
        this.messages = msgs;
        this.resources = res;
        this.dispatch = disp;
        // Must run before the init calls below, because createAndBindUi fills the @UiField fields
        // that they use.
        initWidget(uiBinder.createAndBindUi(this));

        // No help content is requested here; the iframe stays empty until showApiHelp or
        // showDescriptionHelp is called.
        initHelp();
        initShowHelpButton();
        initHideHelpButton();
        initDesriptionButton();
        initApiMethodsButton();
    }

    /**
     * Вставляет данный виджет в контейнер.
     * 
     * @param parent
     * @param idx
     */
    public void attachTo(Element parent, int idx)
    {
        // Inserts the element directly at position idx among parent's children and then calls
        // onAttach itself, because no GWT panel does that for a widget placed this way.
        DOM.insertChild(parent, getElement(), idx);
        onAttach();
    }

    /**
     * Отображает виджет с подсказками
     * 
     * @param show
     */
    public void show(boolean show)
    {
        // With an 1800px editor the width is max(400, 600) = 600; with a 900px editor it is
        // max(400, 300) = 400; hiding gives 0.
        int width = show ? Math.max(MIN_HELP_WIDTH, container.getOffsetWidth() / 3) : 0;
        setWidth(width + "px");

        // Включаем или отключаем левый отступ виджета
        getElement().getStyle().setMarginLeft(show ? 15 : 0, Style.Unit.PX);

        helpPanel.setVisible(show);
        helpContent.setVisible(show);
        // The show icon is visible exactly when the panel is hidden, so it is the only way back
        // after hiding.
        showHelpButton.setVisible(!show);
    }

    /**
     * Показывает подсказку по API
     */
    public void showApiHelp()
    {
        // The request is asynchronous, so the tab styles switch at once and the iframe keeps its
        // old text until the response arrives.
        showHelpText("api");
        descriptionBtn.removeStyleName(resources.style().selectedTab());
        apiMethodsBtn.addStyleName(resources.style().selectedTab());
    }

    /**
     * Показывает подсказку по данному скрипту
     */
    public void showDescriptionHelp()
    {
        // Reads the category from the editor's DOM attribute on each call, so a changed attribute
        // takes effect on the next click.
        showHelpText(container.getElement().getAttribute("category"));
        apiMethodsBtn.removeStyleName(resources.style().selectedTab());
        descriptionBtn.addStyleName(resources.style().selectedTab());
    }

    /**
     * хелпер метод для GWT (так как GWT не понимает загруженные через iframe скрипты)
     */
    native private void addIframeClickHandler(Element iframe) /*-{
        iframe.onload = function() {
            iframe.contentWindow.onclick = function() {
                var event = new MouseEvent('click', {
                    'view'      : $wnd,
                    'bubbles'   : true,
                    'cancelable': true
                });
                iframe.dispatchEvent(event);
            }
        }
    }-*/;

    private void initApiMethodsButton()
    {
        apiMethodsBtn.addDomHandler(new FocusClickHandler()
        {
            public void handleClick(ClickEvent event)
            {
                showApiHelp();
            }
        }, ClickEvent.getType());
    }

    private void initDesriptionButton()
    {
        // The description tab starts marked as selected, matching the tab that showDescriptionHelp
        // marks.
        descriptionBtn.addStyleName(resources.style().selectedTab());
        descriptionBtn.addDomHandler(new FocusClickHandler()
        {
            public void handleClick(ClickEvent event)
            {
                showDescriptionHelp();
            }
        }, ClickEvent.getType());
    }

    private void initHelp()
    {
        // A click anywhere in the widget refocuses the editor; clicks inside the iframe reach this
        // handler only through the relay that addIframeClickHandler installs.
        addDomHandler(new FocusClickHandler(), ClickEvent.getType());

        // Убираем бордюр iframe
        IFrameElement.as(helpContent.getElement()).setFrameBorder(0);
        helpContent.ensureDebugId("scriptHelpContent");
    }

    /*
     * Инициализирует кнопку скрывающую подсказку
     */
    private void initHideHelpButton()
    {
        // Icon and tooltip come from the editor's resources and messages.
        hideHelpButton.setUrl(resources.hideHelpIcon().getSafeUri());
        hideHelpButton.setTitle(messages.hideHelp());

        hideHelpButton.addClickHandler(new FocusClickHandler()
        {
            public void handleClick(ClickEvent event)
            {
                // Collapses the widget to zero width and reveals the show icon.
                show(false);
            }
        });
    }

    /*
     * Инициализирует кнопку отображающую подсказку
     */
    private void initShowHelpButton()
    {
        showHelpButton.setUrl(resources.helpIcon().getSafeUri());
        showHelpButton.setTitle(messages.showHelp());
        // Starts hidden and appears only after show(false).
        showHelpButton.setVisible(false);

        showHelpButton.addClickHandler(new FocusClickHandler()
        {
            public void handleClick(ClickEvent event)
            {
                show(true);
            }
        });
    }

    /*
     * хелпер метод для GWT (GWT не может писать в iframe)
     */
    native private void setHelpContent(Element iframe, String content) /*-{
        var doc = null;
        try {
            doc = iframe.contentWindow.document;
        } catch (e) {
            if (!doc && iframe.contentDocument) {
                doc = iframe.contentDocument;
            }
        }

        doc.open();
        doc.write(content);
        doc.close();
    }-*/;

    private void showHelpText(String category)
    {
        // The callback writes the result string into the iframe and then sets up the click relay;
        // super.onSuccess runs BasicCallback's own success handling last.
        dispatch.execute(new GetScriptHelpAction(category), new BasicCallback<SimpleResult<String>>()
        {
            public void onSuccess(SimpleResult<String> result)
            {
                setHelpContent(helpContent.getElement(), result.get());
                // Runs after every load because each write replaces the iframe document, and the
                // relay must be bound to the new document's window.
                addIframeClickHandler(helpContent.getElement());
                super.onSuccess(result);
            }
        });
    }
}
