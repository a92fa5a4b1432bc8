/*
 * Wraps a DialogWidget in a modal dialog box so it can serve as a FormDisplay. Nearly every
 * display method is forwarded to the inner widget, which holds the buttons, the content and tool
 * containers, the message widgets, the tab order and the ready state. The box itself keeps the
 * caption text, the glass overlay, its styles and the fixed flag used for positioning. display
 * defers centring until the browser has laid out the content.
 */
package ru.weldalix.core.client.forms;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Panel;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.AbstractPropertyDialogBox;
import ru.weldalix.core.client.widgets.Attention;
import ru.weldalix.core.client.widgets.NDialogBox;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.utils.ReadyState;

/**
 * Диалоговое окно для использования в качестве FormDisplay
 * 
 */
public class DialogBoxWidget extends NDialogBox implements FormDisplay
{
    /**
     * Shared by all instances; ensureInjected runs in every constructor, but the stylesheet is
     * injected into the page only once.
     */
    private static AbstractPropertyDialogBox.Resources RESOURCES = GWT
            .<AbstractPropertyDialogBox.Resources> create(AbstractPropertyDialogBox.Resources.class);
    /**
     * Passed to setPosition each time the dialog is shown. It starts true, and
     * FormBasePresenter.show sets it to false just before calling display.
     */
    private boolean fixed = true;

    /**
     * Конструктор по умолчанию, для использования через GIN
     */
    public DialogBoxWidget()
    {
        // Убеждаемся что стили диалога подключены
        RESOURCES.style().ensureInjected();

        // Must come before anything that calls getDialogWidget, because that method casts
        // getWidget() to DialogWidget.
        setWidget(new DialogWidget());

        // Настраивает стандартные стили
        setGlassEnabled(true);
        // Glass is enabled before its style is set, so the overlay behind the modal form gets the
        // darkening style.
        setGlassStyleName(WidgetResources.INSTANCE.form().bLightboxFormDarkening());
        // setStyleName replaces every class on the box. Any extra class, including the width style
        // from the other constructor, therefore has to be added after this line.
        setStyleName(RESOURCES.style().dialogBox());
        addStyleName(WidgetResources.INSTANCE.form().bLightboxForm());
        // Стили панели кнопок
        getDialogWidget().buttons.addStyleName(WidgetResources.INSTANCE.form().bLightboxFormActions());
        // Gives the popup its own debug id, separate from the inner widget's "Form" id.
        DebugIdBuilder.ensureDebugId(asWidget(), "PropertyDialogBox");
    }

    /**
     * Конструктор задающий ширину и заголовок окна
     * 
     * @param widthStyleName
     *            - стиль ширины окна
     * @param formCaption
     *            - текст заголовка окна
     */
    @AssistedInject
    public DialogBoxWidget(@Assisted("widthStyleName") String widthStyleName, @Assisted("formCaption") String formCaption)
    {
        // Runs the default setup first so that the width class is added on top of the base styles
        // instead of being wiped by setStyleName.
        this();
        addStyleName(widthStyleName);
        setCaptionText(formCaption);
    }

    @Override
    public void addToolContent(IsWidget display)
    {
    }

    @Override
    public void destroy()
    {
        // Hiding is the only teardown done here; the box and its inner widget stay as they are and
        // can be shown again.
        hide();
    }

    @Override
    public void display()
    {
        // Deferred so that centring measures the dialog after the current event finishes and the
        // content is laid out. center also shows the popup if it is hidden.
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand()
        {
            @Override
            public void execute()
            {
                center();
                // Reads fixed when the command runs, so a setFixed call made after display but
                // before the deferred command still applies.
                setPosition(fixed);
            }
        });
    }

    @Override
    public HasClickHandlers getApplyButton()
    {
        return getDialogWidget().getApplyButton();
    }

    @Override
    public AbstractAttentionWidget getAttention()
    {
        return getDialogWidget().getAttention();
    }

    @Override
    public int getBaseTabIndex()
    {
        return getDialogWidget().getBaseTabIndex();
    }

    @Override
    public Panel getBodyPanel()
    {
        return getDialogWidget().getBodyPanel();
    }

    @Override
    public HasClickHandlers getCancelButton()
    {
        return getDialogWidget().getCancelButton();
    }

    @Override
    public String getCaptionText()
    {
        // The caption belongs to the dialog box, not to the inner widget, so it is read and
        // written here directly.
        return getCaption().getText();
    }

    @Override
    public HasWidgets.ForIsWidget getContentContainer()
    {
        return getDialogWidget().getContentContainer();
    }

    @Override
    public Attention getErrorMessage()
    {
        return getDialogWidget().getErrorMessage();
    }

    @Override
    public Focusable getFirstFocusElement()
    {
        return getDialogWidget().getFirstFocusElement();
    }

    /**
     * Определяет закрепленность окна
     * 
     * @return закрепленность окна на экране
     */
    public boolean getFixed()
    {
        return fixed;
    }

    @Override
    public int getNextBaseTabIndex()
    {
        return getDialogWidget().getNextBaseTabIndex();
    }

    @Override
    public ReadyState getReadyState()
    {
        return getDialogWidget().getReadyState();
    }

    @Override
    public HasWidgets.ForIsWidget getToolContainer()
    {
        return getDialogWidget().getToolContainer();
    }

    @Override
    public void ready(HasReadyState.IReadyCallback callback)
    {
        getDialogWidget().ready(callback);
    }

    @Override
    public HasReadyState.SynchronizationCallbackRegistration registerSynchronization(
            HasReadyState.SynchronizationCallback callback)
    {
        return getDialogWidget().registerSynchronization(callback);
    }

    @Override
    public void resetTabOrder()
    {
        getDialogWidget().resetTabOrder();
    }

    @Override
    public void setBaseTabIndex(int baseTabIndex)
    {
        getDialogWidget().setBaseTabIndex(baseTabIndex);
    }

    @Override
    public void setCaptionText(String text)
    {
        getCaption().setText(text);
    }

    @Override
    public void setContent(IsWidget content)
    {
        // Only the inner content container is cleared; tools, buttons and messages are kept, and
        // the new content replaces the old instead of being appended.
        getDialogWidget().clear();
        getDialogWidget().add(content.asWidget());
    }

    /**
     * Определяет закрепленность окна
     * 
     * @param fixed
     *            - закрепленность окна на экране
     */
    @Override
    public void setFixed(boolean fixed)
    {
        this.fixed = fixed;
    }

    @Override
    public void startProcessing()
    {
        getDialogWidget().startProcessing();
    }

    @Override
    public void stopProcessing()
    {
        getDialogWidget().stopProcessing();
    }

    @Override
    public void updateTabOrder()
    {
        getDialogWidget().updateTabOrder();
    }

    private DialogWidget getDialogWidget()
    {
        // Safe only while the widget set in the constructor is still the box's widget.
        return (DialogWidget) getWidget();
    }
}
