/*
 * GWT event with no payload. Handlers register under its single static TYPE, and dispatch calls
 * onExportList on each of them; the export controller listens for it once bound.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.export;

import com.google.gwt.event.shared.GwtEvent;

@SuppressWarnings("synthetic-access")
public class ExportListEvent extends GwtEvent<ExportListEventHandler>
{
    private static final Type<ExportListEventHandler> TYPE = new Type<ExportListEventHandler>();

    public static Type<ExportListEventHandler> getType()
    {
        return TYPE;
    }

    @Override
    public Type<ExportListEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(ExportListEventHandler handler)
    {
        handler.onExportList();
    }
}
