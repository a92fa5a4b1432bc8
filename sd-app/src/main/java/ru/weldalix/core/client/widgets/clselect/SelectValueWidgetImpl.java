/*
 * Shows the chosen value of a select in a text box with a drop-down image and a clear image.
 * Clicking the text box or the drop-down image while the widget is enabled opens the popup of the
 * attached SelectCellList. The text box stays read-only until initSearch is called. After that,
 * typing schedules a delayed search through a shared timer, Tab or Escape hides the popup, and the
 * clear image empties the text and reruns the search. setSelectCellList must be called before any
 * of these handlers fire, because they call the list.
 */
package ru.weldalix.core.client.widgets.clselect;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.WidgetStyleUpdater;
import ru.weldalix.core.shared.utils.ObjectUtils;

public class SelectValueWidgetImpl extends Composite implements IsSelectValueWidget
{
    /**
     * Delay in milliseconds between the last key release and the search.
     */
    private static final int SEARCH_DELAY = 350;

    /**
     * Returns true for modifier and navigation keys (Alt, Ctrl, Shift, arrows, Home, End, Page Up,
     * Page Down, Tab, Escape), so releasing them alone starts no search. Every other key returns
     * false, including Backspace and Delete, so removing characters also searches.
     */
    public static boolean isKeyDontStartSearch(int keyCode)
    {
        switch (keyCode)
        {
            case KeyCodes.KEY_ALT:
            case KeyCodes.KEY_CTRL:
            case KeyCodes.KEY_END:
            case KeyCodes.KEY_HOME:
            case KeyCodes.KEY_PAGEDOWN:
            case KeyCodes.KEY_PAGEUP:
            case KeyCodes.KEY_DOWN:
            case KeyCodes.KEY_LEFT:
            case KeyCodes.KEY_RIGHT:
            case KeyCodes.KEY_UP:
            case KeyCodes.KEY_ESCAPE:
            case KeyCodes.KEY_TAB:
            case KeyCodes.KEY_SHIFT:
                return true;
            default:
                return false;
        }
    }

    private static SelectValueWidgetUiBinder uiBinder = GWT.create(SelectValueWidgetUiBinder.class);

    @UiField
    FlowPanel panel;

    @UiField
    TextBox textBox;

    @UiField
    Image ddImg;

    @UiField
    Image delImg;

    private Timer searchTimer;

    /**
     * Shared by the text box and the drop-down image; does nothing while disabled. After opening
     * the popup, it clears the text box if the list holds no value, so no leftover typed text
     * stays on show.
     */
    ClickHandler clickHandler = new ClickHandler()
    {
        @Override
        public void onClick(ClickEvent event)
        {
            if (!enabled)
                return;

            if (null != selectCellList)
            {
                selectCellList.showPopup();
                Object value = selectCellList.getValue();
                if (ObjectUtils.isEmpty(value))
                    textBox.setValue("");
            }
        }
    };
    private boolean enabled = true;
    protected SelectCellList<?> selectCellList;
    WidgetResources widgetResources;

    interface SelectValueWidgetUiBinder extends UiBinder<FlowPanel, SelectValueWidgetImpl>
    {
    }

    @Inject
    public SelectValueWidgetImpl(WidgetResources widgetResources)
    {

        // initWidget binds the @UiField members first; the handler calls below would hit null
        // fields without it.
        initWidget(uiBinder.createAndBindUi(this));
        this.widgetResources = widgetResources;
        // Injects the form CSS so the error and disabled class names used later take effect.
        widgetResources.form()
                .ensureInjected();

        textBox.addClickHandler(clickHandler);
        // Read-only until initSearch turns the field into a search input.
        textBox.setReadOnly(true);

        ddImg.addClickHandler(clickHandler);
        // Also sets the initial right padding of 26 px.
        setDelButtonVisible(false);
    }

    @Override
    public void acceptFocusStyleUpdater(String code, WidgetStyleUpdater styleUpdater)
    {
        styleUpdater.setFocusAndBlurHandlers(code, textBox);
    }

    @Override
    public void acceptValidationStyleUpdater(String code, WidgetStyleUpdater styleUpdater)
    {
        styleUpdater.setValidationHandler(code, textBox);
    }

    @Override
    public HandlerRegistration addBlurHandler(BlurHandler handler)
    {
        return textBox.addBlurHandler(handler);
    }

    @Override
    public HandlerRegistration addFocusHandler(FocusHandler handler)
    {
        return textBox.addFocusHandler(handler);
    }

    /**
     * Unchecked cast with no runtime check: a wrong V from the caller only fails later, when an
     * element is used as V.
     */
    @SuppressWarnings("unchecked")
    public <V> SelectCellList<V> getSelectCellList()
    {
        return (SelectCellList<V>)selectCellList;
    }

    @Override
    public int getTabIndex()
    {
        return textBox.getTabIndex();
    }

    @Override
    public void init()
    {
        // do nothing
    }

    /**
     * Turns the text box into a search field. The key handlers call selectCellList without a null
     * check, so it must already be set.
     */
    @Override
    public void initSearch()
    {
        textBox.setReadOnly(false);

        textBox.addKeyUpHandler(new KeyUpHandler()
        {
            @Override
            public void onKeyUp(KeyUpEvent event)
            {
                int keyCode = event.getNativeKeyCode();
                if (isKeyDontStartSearch(keyCode))
                    return;
                // GWT Timer.schedule cancels any pending run, so each keystroke restarts the 350
                // ms wait and the search runs only once typing pauses.
                searchTimer.schedule(SEARCH_DELAY);
            }
        });

        textBox.addKeyDownHandler(new KeyDownHandler()
        {
            @Override
            public void onKeyDown(KeyDownEvent event)
            {
                int keyCode = event.getNativeKeyCode();
                // Tab and Escape hide the popup on key down. Their key up is excluded by
                // isKeyDontStartSearch, so the timer does not reopen the popup.
                if (keyCode == KeyCodes.KEY_TAB)
                    selectCellList.hidePopup();
                if (keyCode == KeyCodes.KEY_ESCAPE)
                    selectCellList.hidePopup();
            }
        });

        // Created before any key event can reach the key-up handler, so searchTimer is set when
        // that handler schedules it.
        searchTimer = new Timer()
        {
            @Override
            public void run()
            {
                selectCellList.runSearch(textBox.getValue());
                selectCellList.showPopup();
                // The clear image is shown only while the search text is non-empty.
                setDelButtonVisible(!textBox.getValue()
                        .isEmpty());
            }
        };

        delImg.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                textBox.setText("");
                selectCellList.runSearch("");
                selectCellList.showPopup();
                setDelButtonVisible(false);
                // Refocuses only when enabled. When disabled this calls setFocus(false), which
                // blurs the field but still selects its text.
                setFocus(enabled);
            }
        });

    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public void onValid(boolean valid)
    {
        // Adds the error class when invalid and removes it when valid.
        textBox.setStyleName(widgetResources.form()
                .formTextFieldError(), !valid);
    }

    @Override
    public void reset()
    {
        textBox.setText("");
        setDelButtonVisible(false);
    }

    @Override
    public void setAccessKey(char key)
    {
        textBox.setAccessKey(key);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        textBox.setEnabled(enabled);
        panel.setStyleName(widgetResources.form()
                .formselectDisable(), !enabled);
        // The stored flag is what the click handler checks, in addition to disabling the text box
        // itself.
        this.enabled = enabled;
    }

    @Override
    public void setFocus(boolean focused)
    {
        textBox.setFocus(focused);
        // Selecting all text after focusing lets the next keystroke replace the shown value
        // instead of appending to it.
        textBox.selectAll();
    }

    public void setSelectCellList(SelectCellList<?> selectCellList)
    {
        this.selectCellList = selectCellList;
    }

    @Override
    public void setTabIndex(int index)
    {
        textBox.setTabIndex(index);
    }

    @Override
    public void showValue(String text)
    {
        textBox.setText(text);
    }

    /**
     * Shows or hides the clear image and adjusts the text box's right padding to match: 44 px with
     * the image, 26 px without.
     */
    protected void setDelButtonVisible(boolean visible)
    {
        delImg.setVisible(visible);
        textBox.getElement()
                .getStyle()
                .setPaddingRight(visible ? 44 : 26, Style.Unit.PX);
    }
}
