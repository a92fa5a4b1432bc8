package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.event.shared.HasHandlers;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.user.cellview.client.ColumnSortList;

/**
 * Событие сортировки, отличающее установку исходной сортировки от сортировки по клику пользователя.
 */
public class OriginalColumnSortEvent extends ColumnSortEvent
{
    /**
     * This class can only be instantiated internally. To fire a column sort event, use
     * {@link #fire(HasHandlers, ColumnSortList)}.
     * 
     * @param sortList the new sort order
     */
    protected OriginalColumnSortEvent(ColumnSortList sortList)
    {
        super(sortList);
    }

    /**
     * Fire a column sort event.
     * 
     * @param source the source of the handlers
     * @param sortList the new sort order
     * @return the sort event
     */
    public static ColumnSortEvent fire(HasHandlers source, ColumnSortList sortList)
    {
        OriginalColumnSortEvent event = new OriginalColumnSortEvent(sortList);
        source.fireEvent(event);
        return event;
    }
}
