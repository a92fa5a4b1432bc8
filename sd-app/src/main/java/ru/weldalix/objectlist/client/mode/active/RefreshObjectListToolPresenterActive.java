/*
 * Presents an object list's refresh button together with an auto-refresh interval in minutes. A
 * click, or each tick of a repeating GWT Timer, calls doRefresh. While revealed, doRefresh fires a
 * RefreshContentEvent for the associated content on the parent context's event bus. While hidden,
 * it only records a pending refresh and stops the timer. On reveal, a pending refresh is performed
 * and the timer is restarted from the current interval value, and unbinding cancels any timer.
 */
package ru.weldalix.objectlist.client.mode.active;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.Timer;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.toolbar.display.RefreshObjectListDisplay;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.RefreshObjectListTool;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.toolbar.RefreshObjectListToolPresenter;

/**
 * Инструмент обновления списка
 *
 * @param <R> тип родительского контекста
 */
public class RefreshObjectListToolPresenterActive<R extends ObjectListContext>
        extends AbstractContentPresenter<RefreshObjectListDisplay, RefreshObjectListTool, R>
        implements ClickHandler, ValueChangeHandler<String>, RefreshObjectListToolPresenter<R>
{
    @Inject
    MetainfoUtils metainfoUtils;

    @Inject
    CommonMessages messages;

    /**
     * At most one timer is live, because onValueChange cancels and drops the previous one before
     * creating another.
     */
    private Timer timer;

    /**
     * Set when a refresh is requested while hidden; cleared once a refresh is actually fired.
     */
    private boolean needRefresh;

    @Inject
    public RefreshObjectListToolPresenterActive(RefreshObjectListDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "RefreshObjectListTool");
    }

    @Override
    public void onClick(ClickEvent event)
    {
        doRefresh();
    }

    @Override
    public void onReveal()
    {
        super.onReveal();
        if (needRefresh)
        {
            doRefresh();
            // Restarts auto-refresh, since deferring the refresh in doRefresh stopped the timer.
            onValueChange(getDisplay().getInterval().getValue());
        }
    }

    @Override
    public void onValueChange(ValueChangeEvent<String> event)
    {
        onValueChange(event.getValue());
    }

    @Override
    public void refreshDisplay()
    {
        // Uses the localized caption from the content and falls back to the common refresh message
        // when that is empty.
        String titleFromContent = metainfoUtils.getLocalizedValue(getContent().getCaption());
        if (!ObjectUtils.isEmpty(titleFromContent))
            getDisplay().getBtnTitle().setText(titleFromContent);
        else
            getDisplay().getBtnTitle().setText(messages.refresh());
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        registerHandler(getDisplay().getBtn().addClickHandler(this));
        registerHandler(getDisplay().getInterval().addValueChangeHandler(this));

    }

    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        if (null != timer)
            timer.cancel();
    }

    private void doRefresh()
    {
        if (isRevealed)
        {
            needRefresh = false;
            getContext().getParentContext().getEventBus()
                    .fireEvent(new RefreshContentEvent(getContent().getAssociatedContent()));
        }
        else
        {
            needRefresh = true;
            // An empty value cancels the timer without scheduling a new one, so no more ticks
            // arrive while the presenter is hidden.
            onValueChange("");
        }
    }

    private void onValueChange(String value)
    {
        if (null != timer)
        {
            timer.cancel();
            timer = null;
        }
        // An empty interval means auto-refresh is off.
        if (StringUtilities.isEmpty(value))
        {
            return;
        }
        timer = new Timer()
        {
            @Override
            public void run()
            {
                doRefresh();
            }
        };

        // значение интервала задано в минутах
        int timerInterval
                = Integer.valueOf(value) * 1000 * 60;

        timer.scheduleRepeating(timerInterval);

    }
}
