/*
 * Carries a renamed string, the caller's context object and the sending presenter to
 * StringRenamedHandler listeners. One static type key identifies the event for both registration
 * and dispatch.
 */
package ru.weldalix.metainfoadmin.client.rename;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.core.client.mvp.Presenter;

public class StringRenamedEvent extends GwtEvent<StringRenamedHandler>
{
    public static GwtEvent.Type<StringRenamedHandler> getType()
    {
        return TYPE;
    }

    private final static GwtEvent.Type<StringRenamedHandler> TYPE = new GwtEvent.Type<StringRenamedHandler>();
    private final String value;
    private final Object context;
    private final Presenter presenter;

    public StringRenamedEvent(String value, Object context, Presenter presenter)
    {
        this.value = value;
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public com.google.gwt.event.shared.GwtEvent.Type<StringRenamedHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * @param <T>
     *            тип контекста
     * @return контекст
     */
    @SuppressWarnings("unchecked")
    public <T> T getContext()
    {
        // Unchecked cast: the caller picks T, and a wrong choice surfaces only where the result is
        // used, not here.
        return (T)context;
    }

    /**
     * @return презентер
     */
    public Presenter getPresenter()
    {
        return presenter;
    }

    /**
     * @return значение
     */
    public String getValue()
    {
        return value;
    }

    @Override
    protected void dispatch(StringRenamedHandler handler)
    {
        // The bus calls this once for each handler registered under TYPE.
        handler.onStringRenamed(this);
    }
}
