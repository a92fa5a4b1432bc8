/*
 * Drives a dialog with Apply and Cancel buttons: onBind wires clicks and Enter presses on both
 * buttons to onApply and onCancel, which publish ApplyFormEvent or CancelFormEvent on the event
 * bus with this presenter as source. Binding runs beforeOnBind, onBind, afterOnBind; the display's
 * ready state is cleared first and set again at the end, and once ready the dialog is shown and an
 * UpdateTabOrderEvent is scheduled. That event comes back through onTabOrderUpdate, which
 * renumbers the display's tab order and focuses its first field, while Tab on the Cancel button
 * wraps focus back to that first field.
 */
package ru.weldalix.core.client.forms;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.dom.client.HasKeyDownHandlers;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HasHTML;
import com.google.gwt.user.client.ui.HasText;

import java.util.logging.Logger;

import javax.inject.Inject;

import ru.weldalix.core.client.events.ApplyFormEvent;
import ru.weldalix.core.client.events.CancelFormEvent;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.utils.FormUtils;
import ru.weldalix.core.shared.HasReadyState;

/**
 * Описатель поведения диалогового окна.
 *
 * @param <T> дисплей.
 */
public abstract class OkCancelPresenter<T extends DialogDisplay> extends BasicPresenter<T>
        implements UpdateTabOrderHandler
{

    /**
     * Конструктор класса.
     *
     * @param display дисплей.
     */
    public OkCancelPresenter(T display, EventBus eventBus)
    {
        super(display, eventBus);
        // LOG is static, so the first constructed instance of any subclass names it after its own
        // class and later instances reuse it.
        if (LOG == null)
        {
            LOG = Logger.getLogger(getClass().getName());
        }
    }

    /**
     * Действие при нажатии кнопки Применить.
     */
    public void onApply()
    {
        // Apply only publishes the event; unlike cancel, the presenter stays bound.
        eventBus.fireEvent(new ApplyFormEvent(this));
    }

    /**
     * Действие при нажатии кнопки Отмена.
     */
    public void onCancel()
    {
        // The event is published first; unbind follows, ending this presenter's binding.
        eventBus.fireEvent(new CancelFormEvent(this));

        unbind();
    }

    @Override
    public void onTabOrderUpdate(final UpdateTabOrderEvent event)
    {
        ((DialogDisplay)getDisplay()).ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                // Runs only once the display reports ready; with resetFocus true the first focus
                // element also gets focus, deferred.
                TabOrderHelper.updateTabOrder((HasTabOrder)getDisplay(), event.isResetFocus());
            }
        });
    }

    @Override
    public void refreshDisplay()
    {
        // ничего не делаем
    }

    public void setApplyButtonCaption(String caption)
    {
        setButtonCaption(caption, ((DialogDisplay)getDisplay()).getApplyButton());
    }

    public void setApplyButtonEnable(boolean enable)
    {
        // Buttons that do not implement HasEnabled are left as they are.
        HasClickHandlers button = ((DialogDisplay)getDisplay()).getApplyButton();
        if (button instanceof HasEnabled)
        {
            ((HasEnabled)button).setEnabled(enable);
        }
    }

    public void setCancelButtonCaption(String caption)
    {
        setButtonCaption(caption, ((DialogDisplay)getDisplay()).getCancelButton());
    }

    public void setCaption(String caption)
    {
        ((DialogDisplay)getDisplay()).setCaptionText(caption);
    }

    /**
     * Registers the ready callback first and only then marks the display ready, the state
     * beforeOnBind cleared, so showing the dialog waits until binding has finished.
     */
    @Override
    protected void afterOnBind()
    {
        ((DialogDisplay)getDisplay()).ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand()
                {
                    @Override
                    public void execute()
                    {
                        // Fires UpdateTabOrderEvent(true) after 200 ms, which onTabOrderUpdate,
                        // subscribed in onBind, handles by renumbering tabs and focusing the first
                        // field.
                        TabOrderHelper.scheduleUpdateTabOrder(eventBus, true, 200);
                        formUtils.showDialogBox();
                    }
                });
            }
        });

        ((DialogDisplay)getDisplay()).getReadyState().ready();
    }

    @Override
    protected void beforeOnBind()
    {
        // Clears the ready state so that ready callbacks queued during binding wait for
        // afterOnBind.
        super.beforeOnBind();

        ((DialogDisplay)getDisplay()).getReadyState().notReady();
    }

    @Override
    protected void onBind()
    {
        final HasClickHandlers cancelButton = ((DialogDisplay)getDisplay()).getCancelButton();
        // обработчики кнопок Отмена/Применить
        registerHandler(cancelButton.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                onCancel();
            }
        }));

        HasClickHandlers apply = ((DialogDisplay)getDisplay()).getApplyButton();
        registerHandler(apply.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                onApply();
            }
        }));

        addEnterHandlerToButtons();

        // Subscribes to UpdateTabOrderEvent from the bus, including the one afterOnBind schedules.
        registerHandler(eventBus.addHandler(UpdateTabOrderEvent.getType(), this));

        // Makes Cancel the last Tab stop: plain Tab there moves focus to the display's first focus
        // element. The helper returns null when Cancel cannot take key handlers, so nothing is
        // registered then.
        HandlerRegistration hr = TabOrderHelper.addTabOrderCycle(cancelButton, ((HasTabOrder)getDisplay()));
        if (hr != null)
        {
            registerHandler(hr);
        }
    }

    private void addEnterHandlerToButtons()
    {
        if (((DialogDisplay)getDisplay()).getCancelButton() instanceof HasKeyDownHandlers)
        {
            registerHandler(((HasKeyDownHandlers)((DialogDisplay)getDisplay()).getCancelButton())
                    .addKeyDownHandler(new KeyDownHandler()
                    {
                        @Override
                        public void onKeyDown(KeyDownEvent event)
                        {
                            // Enter on a focused, enabled button acts like a click; a disabled
                            // button ignores it.
                            if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER
                                    && ((HasEnabled)(((DialogDisplay)getDisplay()).getCancelButton())).isEnabled())
                            {
                                onCancel();
                            }
                        }
                    })
            );
        }

        if (((DialogDisplay)getDisplay()).getApplyButton() instanceof HasKeyDownHandlers)
        {
            registerHandler(((HasKeyDownHandlers)((DialogDisplay)getDisplay()).getApplyButton())
                    .addKeyDownHandler(new KeyDownHandler()
                    {
                        @Override
                        public void onKeyDown(KeyDownEvent event)
                        {
                            if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER
                                    && ((HasEnabled)(((DialogDisplay)getDisplay()).getApplyButton())).isEnabled())
                            {
                                onApply();
                            }
                        }
                    })
            );
        }
    }

    /**
     * A button with HasHTML gets the caption as markup, otherwise one with HasText gets plain
     * text; any other button is left unchanged.
     */
    private void setButtonCaption(String caption, HasClickHandlers button)
    {
        if (button instanceof HasHTML)
        {
            ((HasHTML)button).setHTML(caption);
        }
        else if (button instanceof HasText)
        {
            ((HasText)button).setText(caption);
        }
    }

    /**
     * Filled by field injection after construction; afterOnBind uses it to show the dialog box.
     */
    @Inject
    private FormUtils formUtils;

    static Logger LOG;
}
