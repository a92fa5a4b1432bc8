/*
 * Builds the system control panel from the registry's blocks, in registry order. For each block it
 * registers the presenter as a child and adds its display to the holder, then refreshes once.
 */
package ru.weldalix.admin.client.administration;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Presenter;

/**
 * Панель управления системой
 */
public class SystemControlPresenter extends BasicPresenter<DisplayHolder>
{
    @Inject
    private SystemControlBlocksRegistry blocks;

    @Inject
    public SystemControlPresenter(DisplayHolder display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void onBind()
    {
        for (Presenter presenter : blocks.getPresenters())
        {
            registerChildPresenter(presenter);
            display.add(presenter.getDisplay());
        }
        refreshDisplay();
    }
}
