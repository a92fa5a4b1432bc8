/*
 * An event with no payload. When dispatched, it calls onChangeButtonState on every handler
 * registered under its shared type.
 */
package ru.weldalix.reports.client.dynaform.report.features.parameters.events;

import com.google.gwt.event.shared.GwtEvent;

public class ChangeButtonStateEvent extends GwtEvent<ChangeButtonStateEventHandler>
{
    /**
     * There is a single static instance, so handlers added with getType() match events whose
     * getAssociatedType returns the same object.
     */
    private static final Type<ChangeButtonStateEventHandler> TYPE = new Type<>();

    public static Type<ChangeButtonStateEventHandler> getType()
    {
        return TYPE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Type<ChangeButtonStateEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(ChangeButtonStateEventHandler handler)
    {
        handler.onChangeButtonState();
    }
}
