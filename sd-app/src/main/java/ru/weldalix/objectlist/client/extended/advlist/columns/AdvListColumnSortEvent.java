/*
 * GWT event that delivers a column sort list, a map from columns to strings and an original flag
 * to each AdvListColumnSortHandler through onAdvListColumnSort. The constructor keeps the
 * references it is given, so the sender and the handlers share the same map and sort list.
 */
package ru.weldalix.objectlist.client.extended.advlist.columns;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.ColumnSortList;

import java.util.Map;

import ru.weldalix.core.shared.dto.DtObject;

public class AdvListColumnSortEvent extends GwtEvent<AdvListColumnSortHandler>
{

    /**
     * Handlers are registered with this public field directly, because the class has no getType()
     * accessor.
     */
    public static final Type<AdvListColumnSortHandler> TYPE = new Type<AdvListColumnSortHandler>();

    private final Map<Column<DtObject, ?>, String> attrColumns;
    private final ColumnSortList sortList;
    private final boolean original;

    public AdvListColumnSortEvent(ColumnSortList sortList, Map<Column<DtObject, ?>, String> attrColumns, boolean original)
    {
        this.sortList = sortList;
        this.attrColumns = attrColumns;
        this.original = original;
    }

    @Override
    public Type<AdvListColumnSortHandler> getAssociatedType()
    {
        return TYPE;
    }

    public Map<Column<DtObject, ?>, String> getAttrColumns()
    {
        return attrColumns;
    }

    public ColumnSortList getSortList()
    {
        return sortList;
    }

    public boolean isOriginal()
    {
        return original;
    }

    @Override
    protected void dispatch(AdvListColumnSortHandler handler)
    {
        handler.onAdvListColumnSort(this);
    }
}
