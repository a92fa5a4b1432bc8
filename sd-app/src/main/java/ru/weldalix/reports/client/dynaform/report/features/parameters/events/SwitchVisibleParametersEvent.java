/*
 * An event with no payload that toggles the parameter panel. Dispatch calls
 * onSwitchParametersVisible on each registered handler.
 */
package ru.weldalix.reports.client.dynaform.report.features.parameters.events;

import com.google.gwt.event.shared.GwtEvent;

public class SwitchVisibleParametersEvent extends GwtEvent<SwitchVisibleParametersEventHandler>
{
    /**
     * Handlers register under this instance, and getAssociatedType returns the same one, so events
     * reach them.
     */
    private static final Type<SwitchVisibleParametersEventHandler> TYPE = new Type<>();

    public static Type<SwitchVisibleParametersEventHandler> getType()
    {
        return TYPE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Type<SwitchVisibleParametersEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(SwitchVisibleParametersEventHandler handler)
    {
        handler.onSwitchParametersVisible();
    }
}
