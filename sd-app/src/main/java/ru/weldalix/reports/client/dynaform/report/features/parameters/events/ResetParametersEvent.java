/*
 * An event with no payload that asks for the report parameters to be reset. Dispatch calls
 * onResetParameters.
 */
package ru.weldalix.reports.client.dynaform.report.features.parameters.events;

import com.google.gwt.event.shared.GwtEvent;

public class ResetParametersEvent extends GwtEvent<ResetParametersEventHandler>
{
    /**
     * One static key, used both to register handlers and to route this event.
     */
    private static final Type<ResetParametersEventHandler> TYPE = new Type<>();

    public static Type<ResetParametersEventHandler> getType()
    {
        return TYPE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Type<ResetParametersEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(ResetParametersEventHandler handler)
    {
        handler.onResetParameters();
    }

}
