/*
 * Cell table with a preset page size, a loading image and keyboard row selection turned off,
 * usable directly as a DataTable widget.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.HasKeyboardSelectionPolicy;
import com.google.gwt.user.client.ui.Image;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

public class DefaultCellTable<T> extends CellTable<T> implements DataTable<T>
{
    /**
     * Page size used by the single-argument constructor.
     */
    public static final int DEFAULT_PAGESIZE = 1000;
    /**
     * Resources shared by all instances; only the loading image is read here.
     */
    private static WidgetResources WIDGET_RESOURCES = WidgetResourcesInitializer.getResources();

    @AssistedInject
    public DefaultCellTable(@Assisted CellTable.Resources resources)
    {
        super(DEFAULT_PAGESIZE, resources);
        setLoadingIndicator(new Image(WIDGET_RESOURCES.cellTableLoading()));
        setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.DISABLED);
    }

    public DefaultCellTable(int pagesize, CellTable.Resources resources)
    {
        super(pagesize, resources);
        setLoadingIndicator(new Image(WIDGET_RESOURCES.cellTableLoading()));
        setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.DISABLED);
    }

    @Override
    public CellTable<T> asWidget()
    {
        return this;
    }

    @Override
    public void clearColumns()
    {
        int size = getColumnCount();
        // Removes from the last index down so that each remaining index stays valid; with 3
        // columns it removes 2, then 1, then 0, whereas counting up would shift columns into
        // indexes already visited.
        for(int i = size - 1; i >= 0; i--)
        {
            removeColumn(i);
        }
    }
}
