/*
 * Builds a snapshot of advanced-list settings from an AdvlistSettingsClient. The constructor
 * copies page size and current page, then fills three lists: columns, sort items, and filters as
 * AND groups of OR wrappers. The removed, modified and show-related flags come from the caller
 * rather than from the settings. The getters return the stored fields as they are, and the setters
 * can change the flags and page size after construction.
 */
package ru.weldalix.objectlist.client.extended.advlist.tempsettings;

import java.util.ArrayList;
import java.util.List;

import ru.weldalix.core.shared.advlist.AdvlistConstants;
import ru.weldalix.core.shared.autobean.wrappers.IListColumn;
import ru.weldalix.core.shared.autobean.wrappers.IListFilterOrWrapper;
import ru.weldalix.core.shared.autobean.wrappers.IListSortItem;
import ru.weldalix.core.shared.autobean.wrappers.ListFilterOrWrapper;
import ru.weldalix.metainfo.shared.ui.AdvlistColumn;
import ru.weldalix.metainfo.shared.ui.ListFilterAndElement;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;
import ru.weldalix.metainfo.shared.ui.ListSortElement;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

public class TempListSettings implements ITempListSettings
{

    List<IListColumn> columns;
    List<IListSortItem> sortItems;
    /**
     * Each outer entry is one AND group and its inner list holds that group's OR alternatives; the
     * constructor only adds inner lists that are non-empty.
     */
    List<List<IListFilterOrWrapper>> filters;
    AdvlistSettingsAutoBeanFactory factory;
    AdvlistSettingsClient settings;

    /**
     * These defaults apply only when the constructor gets null settings.
     */
    private boolean removed = false;
    private boolean showRelated = false;
    private boolean modified = true;
    private int pageSize = AdvlistConstants.DEFAULT_PAGE_SIZE;
    private int currentPage = 0;

    public TempListSettings(AdvlistSettingsClient settings, boolean removed, boolean showRelated, boolean modified,
            AdvlistSettingsAutoBeanFactory factory)
    {
        this.factory = factory;
        this.removed = removed;
        this.settings = settings;
        setShowRelated(showRelated);
        this.modified = modified;

        // With null settings all three lists stay null, so a restore clears sort, columns and
        // filters.
        if (settings == null)
        {
            return;
        }

        columns = new ArrayList<IListColumn>();
        sortItems = new ArrayList<IListSortItem>();
        filters = new ArrayList<List<IListFilterOrWrapper>>();
        // Both values are copied as given, with no range check, and replace the field defaults.
        pageSize = settings.getPageSize();
        currentPage = settings.getCurrentPage();
        for (AdvlistColumn column : settings.getColumnList())
        {
            // The created bean is discarded; the raw column is added, so AdvlistColumn itself must
            // satisfy IListColumn.
            factory.create(IListColumn.class, column);
            columns.add(column);
        }
        // Empty lists become null, so the encoded form omits them and can fall to "{}" when
        // nothing else is set.
        if (columns.isEmpty())
        {
            columns = null;
        }

        // settings.getListSort() and settings.getListFilter() are dereferenced without a null
        // check, so both must return non-null objects.
        for (ListSortElement item : settings.getListSort().getElements())
        {
            factory.create(IListSortItem.class, item);
            sortItems.add(item);
        }
        if (sortItems.isEmpty())
        {
            sortItems = null;
        }

        for (ListFilterAndElement andElement : settings.getListFilter().getElements())
        {
            List<IListFilterOrWrapper> ors = new ArrayList<IListFilterOrWrapper>();
            for (ListFilterOrElement<?> orElement : andElement.getElements())
            {
                // For example, an AND group with three OR elements, one of which wraps to null, is
                // stored as a two-item inner list.
                ListFilterOrWrapper orWrapper = ListFilterOrWrapper.wrap(factory, orElement);
                // OR elements the wrapper can't handle are dropped, and AND groups left empty are
                // not kept.
                if (orWrapper == null)
                {
                    continue;
                }
                factory.create(IListFilterOrWrapper.class, orWrapper);
                ors.add(orWrapper);
            }
            if (!ors.isEmpty())
            {
                filters.add(ors);
            }
        }

        if (filters.isEmpty())
        {
            filters = null;
        }
    }

    @Override
    public int getCurrentPage()
    {
        return currentPage;
    }

    @Override
    public List<IListColumn> getListColumns()
    {
        // Returns the internal list itself, so changes a caller makes to it change this object;
        // null when the settings were null or had no columns.
        return columns;
    }

    @Override
    public List<List<IListFilterOrWrapper>> getListFilterItems()
    {
        // Null when no AND group kept any OR element, or when the settings were null.
        return filters;
    }

    @Override
    public List<IListSortItem> getListSortItems()
    {
        // Like the other list getters, this may return null rather than an empty list.
        return sortItems;
    }

    @Override
    public int getPageSize()
    {
        return pageSize;
    }

    @Override
    public boolean isModified()
    {
        return modified;
    }

    @Override
    public boolean isRemoved()
    {
        return removed;
    }


    @Override
    public boolean isShowRelated()
    {
        return showRelated;
    }

    public void setModified(boolean modified)
    {
        this.modified = modified;
    }

    public void setPageSize(int pageSize)
    {
        // Only the page size can be changed here; currentPage has no setter and keeps its
        // constructed value.
        this.pageSize = pageSize;
    }

    public void setRemoved(Boolean removed)
    {
        // The Boolean is unboxed on assignment, so passing null throws NullPointerException.
        this.removed = removed;
    }

    public void setShowRelated(boolean showRelated)
    {
        this.showRelated = showRelated;
    }
}
