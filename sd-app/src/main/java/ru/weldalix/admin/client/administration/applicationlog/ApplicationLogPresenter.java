/*
 * Shows the application log page by embedding a single logs presenter. On bind it registers that
 * presenter as a child, adds its display to the holder and refreshes.
 */
package ru.weldalix.admin.client.administration.applicationlog;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.admin.client.log.LogsPresenter;
import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.mvp.BasicPresenter;

/**
 * Журнал приложения
 */
public class ApplicationLogPresenter extends BasicPresenter<DisplayHolder>
{
    @Inject
    private LogsPresenter logPresenter;

    @Inject
    public ApplicationLogPresenter(DisplayHolder display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void onBind()
    {
        registerChildPresenter(logPresenter);
        display.add(logPresenter.getDisplay());
        refreshDisplay();
    }
}
