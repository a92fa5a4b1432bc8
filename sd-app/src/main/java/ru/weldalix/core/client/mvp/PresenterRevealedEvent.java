/*
 * Event announcing that a presenter has been revealed. Handlers receive the whole event and can
 * call isSuitable to check whether it concerns a particular presenter.
 */
package ru.weldalix.core.client.mvp;

import com.google.gwt.event.shared.GwtEvent;

public class PresenterRevealedEvent extends GwtEvent<PresenterRevealedHandler>
{
    public static Type<PresenterRevealedHandler> getType()
    {
        return TYPE;
    }

    private static final Type<PresenterRevealedHandler> TYPE = new Type<PresenterRevealedHandler>();
    private Presenter presenter;

    public PresenterRevealedEvent(Presenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public Type<PresenterRevealedHandler> getAssociatedType()
    {
        return getType();
    }

    public Presenter getPresenter()
    {
        return presenter;
    }

    public boolean isSuitable(Presenter actionToolPresenter)
    {
        // This returns false when the event carries no presenter. Otherwise it uses the
        // presenter's equals, which means identity unless the presenter class overrides equals.
        return presenter != null && presenter.equals(actionToolPresenter);
    }

    @Override
    protected void dispatch(PresenterRevealedHandler handler)
    {
        handler.onPresenterRevealed(this);
    }
}
