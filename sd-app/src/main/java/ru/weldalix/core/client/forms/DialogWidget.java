/*
 * Builds the common dialog form from a UiBinder template: a body with a tool container, a content
 * container, OK and Cancel buttons, and error and attention messages. The HasWidgets methods act
 * only on the content container, and the tab-order code walks that container through this widget's
 * iterator. Tab indices go to tools, then content, then apply, then cancel, starting at the base
 * index; the index after the last is kept so the next component can continue the chain.
 * startProcessing marks the ready state not ready and disables both buttons; stopProcessing
 * reverses both.
 */
package ru.weldalix.core.client.forms;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Iterator;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplayImpl;
import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.AbstractPropertyDialogBox;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.utils.ReadyState;

/**
 * Виджет для диалогового окна
 * 
 */
public class DialogWidget extends Composite implements HasWidgets, HasTabOrder, HasReadyState
{
    interface FormDisplayWidgetUiBinder extends UiBinder<Widget, DialogWidget>
    {
    }

    private static FormDisplayWidgetUiBinder uiBinder = GWT.create(FormDisplayWidgetUiBinder.class);

    @UiField
    Panel outer;

    @UiField
    VerticalPanel body;
    @UiField
    FlowPanel container;
    @UiField
    FlowPanel buttons;
    @UiField
    FlowPanel toolContainer;
    @UiField
    ButtonToolDisplayImpl applyButton;
    @UiField
    ButtonToolDisplayImpl cancelButton;
    @UiField
    AbstractAttentionWidget errorMessage;
    @UiField
    AbstractAttentionWidget attention;

    /**
     * Tab numbering starts at 1 unless a container sets another base.
     */
    private int baseTabIndex = 1;
    /**
     * Equals the base until updateTabOrder runs, and goes back to it on resetTabOrder.
     */
    private int nextBaseTabindex = baseTabIndex;
    /**
     * The ready state is created with this widget as its owner. The ready and
     * registerSynchronization methods delegate to it.
     */
    private ReadyState readyState = new ReadyState(this);

    static AbstractPropertyDialogBox.Resources resources = GWT.create(AbstractPropertyDialogBox.Resources.class);
    static CommonMessages messages = GWT.create(CommonMessages.class);

    /**
     * Конструктор {@link DialogWidget}
     */
    public DialogWidget()
    {
        // Styles are injected before the template is bound, so its class names already have rules
        // when the widgets are created.
        WidgetResources.INSTANCE.form().ensureInjected();
        resources.style().ensureInjected();

        // Fills every @UiField; the style and debug-id calls below rely on these fields being
        // bound.
        initWidget(uiBinder.createAndBindUi(this));

        setStyles();
        ensureDebugId("Form");
        DebugIdBuilder.ensureDebugId(buttons, "buttons");
        DebugIdBuilder.ensureDebugId(errorMessage, "errorMessage");
        DebugIdBuilder.ensureDebugId(attention, "attention");
        DebugIdBuilder.ensureDebugId(container, "container");
        DebugIdBuilder.ensureDebugId(toolContainer, "toolContainer");
        DebugIdBuilder.ensureDebugId(body, "body");
        DebugIdBuilder.ensureDebugId(applyButton.asWidget(), "apply");
        DebugIdBuilder.ensureDebugId(cancelButton.asWidget(), "cancel");
    }

    @Override
    public void add(Widget w)
    {
        // Children go into the content container, not the outer panel, so content and tab
        // numbering stay apart from tools and buttons.
        container.add(w);
    }

    /**
     * Очищает контейнер с содержимым окна
     */
    public void clear()
    {
        container.clear();
    }

    /**
     * Возвращает кнопку "Ок"
     * 
     * @return кнопка "Ок"
     */
    public ButtonToolDisplay getApplyButton()
    {
        return applyButton;
    }

    /**
     * Возвращает виджет для отображения сообщений над формой
     * 
     * @return виджет для отображения сообщения
     */
    public AbstractAttentionWidget getAttention()
    {
        return attention;
    }

    @Override
    public int getBaseTabIndex()
    {
        return baseTabIndex;
    }

    /**
     * Возвращает контейнер тела диалога
     * 
     * @return контейнер тела диалога
     */
    public Panel getBodyPanel()
    {
        return body;
    }

    /**
     * Возвращает кнопку "Отмена"
     * 
     * @return кнопка "Отмена"
     */
    public ButtonToolDisplay getCancelButton()
    {
        return cancelButton;
    }

    /**
     * Возвращает контейнер с содержимым окна
     * 
     * @return контейнер с содержимым окна
     */
    public Panel getContentContainer()
    {
        return container;
    }

    /**
     * Возвращает виджет для отображения ошибок над формой
     * 
     * @return виджет для отображения ошибок
     */
    public AbstractAttentionWidget getErrorMessage()
    {
        return errorMessage;
    }

    @Override
    public Focusable getFirstFocusElement()
    {
        // Searches the tool container, then the content (through this widget's iterator), and
        // falls back to the apply button. A form with no focusable tool or field therefore focuses
        // OK.
        Focusable first = TabOrderHelper.findFirstFocusElement(toolContainer);
        first = (first == null) ? TabOrderHelper.findFirstFocusElement(this) : first;
        return (first != null) ? first : (Focusable) getApplyButton();
    }

    @Override
    public int getNextBaseTabIndex()
    {
        return nextBaseTabindex;
    }

    public ReadyState getReadyState()
    {
        return readyState;
    }

    /**
     * Возвращает контейнер для инструментов
     * 
     * @return контейнер для инструментов
     */
    public Panel getToolContainer()
    {
        return toolContainer;
    }

    @Override
    public Iterator<Widget> iterator()
    {
        return container.iterator();
    }

    @Override
    public void ready(IReadyCallback callback)
    {
        readyState.ready(callback);
    }

    @Override
    public SynchronizationCallbackRegistration registerSynchronization(SynchronizationCallback callback)
    {
        return readyState.registerSynchronization(callback);
    }

    @Override
    public boolean remove(Widget w)
    {
        return container.remove(w);
    }

    @Override
    public void resetTabOrder()
    {
        TabOrderHelper.resetTabIndex(toolContainer);
        // Iterating this visits only the content container's children.
        for (Widget child : this)
        {
            TabOrderHelper.resetTabIndex(child);
        }

        TabOrderHelper.resetTabIndex(getApplyButton());
        TabOrderHelper.resetTabIndex(getCancelButton());
        // Clears the stored continuation index, so the next component starts from this form's base
        // until the order is recomputed.
        nextBaseTabindex = baseTabIndex;
    }

    @Override
    public void setBaseTabIndex(int baseTabIndex)
    {
        this.baseTabIndex = baseTabIndex;
    }

    public void startProcessing()
    {
        // The form is marked not ready before the buttons are disabled; stopProcessing re-enables
        // the buttons before marking it ready again.
        readyState.notReady();
        cancelButton.setEnabled(false);
        applyButton.setEnabled(false);
    }

    public void stopProcessing()
    {
        cancelButton.setEnabled(true);
        applyButton.setEnabled(true);
        readyState.ready();
    }

    @Override
    public void updateTabOrder()
    {
        // Clears earlier indices first, so widgets removed or reordered since the last pass keep
        // no stale values.
        resetTabOrder();
        // Each setTabIndex call receives the index where the previous group stopped and returns
        // the next one, so the groups are numbered tools, content, apply, cancel without gaps or
        // overlaps.
        int nextTabIndex = getBaseTabIndex();
        nextTabIndex = TabOrderHelper.setTabIndex(toolContainer, nextTabIndex);
        // The cast selects the HasWidgets form of setTabIndex, so the content children are
        // numbered rather than this widget as a whole.
        nextTabIndex = TabOrderHelper.setTabIndex((HasWidgets) this, nextTabIndex);
        nextTabIndex = TabOrderHelper.setTabIndex(getApplyButton(), nextTabIndex);
        nextTabIndex = TabOrderHelper.setTabIndex(getCancelButton(), nextTabIndex);
        // Stored so getNextBaseTabIndex hands the following component the first unused index.
        nextBaseTabindex = nextTabIndex;
    }

    private void setStyles()
    {
        // Stretches the body to the full width of the form.
        body.getElement().getStyle().setWidth(100, Style.Unit.PCT);
    }
}
