/*
 * GWT event carrying the code of the marker group that should receive a new marker, along with the
 * grid it concerns. dispatch hands the event to AddAttrMarkerHandler.onAddAttrMarker, and handlers
 * register with the bus under the shared type from getType.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseGrid;

public class AddMarkerEvent extends GwtEvent<AddAttrMarkerHandler>
{
    public static Type<AddAttrMarkerHandler> getType()
    {
        return TYPE;
    }
    /**
     * One type shared by every instance, so handlers registered under getType receive all these
     * events.
     */
    private static Type<AddAttrMarkerHandler> TYPE = new Type<AddAttrMarkerHandler>();
    private final String groupCode;
    private final AccessMatrixBaseGrid grid;

    public AddMarkerEvent(String groupCode, AccessMatrixBaseGrid grid)
    {
        this.groupCode = groupCode;
        this.grid = grid;
    }

    @Override
    public Type<AddAttrMarkerHandler> getAssociatedType()
    {
        return TYPE;
    }

    public AccessMatrixBaseGrid getGrid()
    {
        return grid;
    }

    /**
     * @return код группы, в которую добавляется новая метка
     */
    public String getGroupCode()
    {
        return groupCode;
    }

    @Override
    protected void dispatch(AddAttrMarkerHandler handler)
    {
        handler.onAddAttrMarker(this);
    }

}
