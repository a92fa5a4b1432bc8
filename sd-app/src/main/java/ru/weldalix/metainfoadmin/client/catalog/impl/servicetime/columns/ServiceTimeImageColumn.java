/*
 * Command image column for service-time tables that sets a debug id on its cell and shows every
 * command for every row.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.columns;

import com.google.gwt.user.cellview.client.Column;

import java.util.Collection;

import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.core.client.widgets.columns.MultiImageResourceCell;
import ru.weldalix.core.shared.dto.DtObject;

public class ServiceTimeImageColumn extends CommandMultiImageColumn<DtObject>
        implements IsColumn<DtObject, Collection<MultiImageToolDisplay<DtObject>>>
{
    public ServiceTimeImageColumn(MultiImageResourceCell<DtObject> cell, String debugId)
    {
        super(cell);
        cell.ensureDebugId(debugId);
    }

    public ServiceTimeImageColumn(String serviceTimeDebugId)
    {
        // The convenience constructor creates a fresh cell for each column.
        this(new MultiImageResourceCell<DtObject>(), serviceTimeDebugId);
    }

    @Override
    public Column<DtObject, Collection<MultiImageToolDisplay<DtObject>>> asColumn()
    {
        return this;
    }

    @Override
    protected boolean isVisible(String commandCode, DtObject dto)
    {
        // Because the row and the command code are ignored, each command icon is shown in all
        // rows.
        return true;
    }
}
