/*
 * An event with no payload that asks the parameters controller to rebuild the report. Dispatch
 * calls onRebuildParameters.
 */
package ru.weldalix.reports.client.dynaform.report.features.parameters.events;

import com.google.gwt.event.shared.GwtEvent;

public class RebuildParametersEvent extends GwtEvent<RebuildReportEventHandler>
{
    /**
     * The shared key that registration and getAssociatedType must both return.
     */
    private static final Type<RebuildReportEventHandler> TYPE = new Type<>();

    public static Type<RebuildReportEventHandler> getType()
    {
        return TYPE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Type<RebuildReportEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(RebuildReportEventHandler handler)
    {
        // The handler interface is RebuildReportEventHandler, but the method it calls is
        // onRebuildParameters.
        handler.onRebuildParameters();
    }
}
