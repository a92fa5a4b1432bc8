/*
 * Read-only view of temporary list settings as kept in session storage: paging, columns, sort
 * order, filters as an outer AND list of inner OR lists, and flags.
 */
package ru.weldalix.objectlist.client.extended.advlist.tempsettings;

import java.util.List;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.autobean.wrappers.IListColumn;
import ru.weldalix.core.shared.autobean.wrappers.IListFilterOrWrapper;
import ru.weldalix.core.shared.autobean.wrappers.IListSortItem;

public interface ITempListSettings
{
    int getCurrentPage();

    @Nullable
    List<IListColumn> getListColumns();

    @Nullable
    List<List<IListFilterOrWrapper>> getListFilterItems();

    @Nullable
    List<IListSortItem> getListSortItems();

    int getPageSize();

    boolean isModified();

    boolean isRemoved();

    boolean isShowRelated();
}
