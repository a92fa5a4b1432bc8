/*
 * Table of DtObject rows that builds rows with debug ids through a key provider and skips row
 * hover checks and hover styling.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.WithDebugIdCellTableBuilder;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import ru.weldalix.common.client.utils.IUUIDIdentifiableKeyProvider;
import ru.weldalix.core.shared.dto.DtObject;

public class DtoCellTableImpl extends DefaultCellTable<DtObject>
{
    @AssistedInject
    public DtoCellTableImpl(@Assisted CellTable.Resources resources)
    {
        super(DEFAULT_PAGESIZE, resources);
        // Both constructors run the same three setup calls; the builder is set after the super
        // constructor, so it replaces the table's default builder.
        initTableBuilder();
        setSkipRowHoverCheck(true);
        setSkipRowHoverStyleUpdate(true);
    }

    public DtoCellTableImpl(int pagesize, CellTable.Resources resources)
    {
        super(pagesize, resources);
        initTableBuilder();
        setSkipRowHoverCheck(true);
        setSkipRowHoverStyleUpdate(true);
    }

    /**
     * При получении фокуса ничего не делается
     */    
    @Override
    protected void onFocus()
    {
    }
    
    private void initTableBuilder()
    {
        // Rows are keyed by IUUIDIdentifiableKeyProvider.
        setTableBuilder(new WithDebugIdCellTableBuilder<>(this, IUUIDIdentifiableKeyProvider.getInstance()));
    }
}
