/*
 * Defines a GWT event with no payload that asks mass-operation code to redraw. dispatch calls
 * onMassOperationRefresh on each handler registered under the single static type.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation;

import com.google.gwt.event.shared.GwtEvent;

public class AdvListMassOperationRefreshEvent extends GwtEvent<AdvListMassOperationRefreshHandler>
{
    /**
     * One Type instance serves every event of this class, and the bus matches handlers by its
     * identity. For that reason getType and getAssociatedType both return this same object.
     */
    private static final Type<AdvListMassOperationRefreshHandler> TYPE = new Type<AdvListMassOperationRefreshHandler>();

    public static Type<AdvListMassOperationRefreshHandler> getType()
    {
        return TYPE;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Type<AdvListMassOperationRefreshHandler> getAssociatedType()
    {
        return TYPE;
    }
    
    @Override
    protected void dispatch(AdvListMassOperationRefreshHandler handler)
    {
        handler.onMassOperationRefresh(this);
    }
}
