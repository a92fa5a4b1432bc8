/*
 * Presenter with no behaviour of its own: it binds the shared EmptyDisplay instance to the
 * injected event bus, and its refresh, bind and unbind hooks do nothing.
 */
package ru.weldalix.core.client.mvp;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

public class EmptyBasicPresenter extends BasicPresenter<EmptyDisplay>
{
    @Inject
    public EmptyBasicPresenter(EventBus eventBus)
    {
        super(EmptyDisplay.get(), eventBus);
    }

    @Override
    public void refreshDisplay()
    {
        // do nothing
    }

    @Override
    protected void onBind()
    {
        // do nothing
    }

    @Override
    protected void onUnbind()
    {
        // do nothing
    }
}
