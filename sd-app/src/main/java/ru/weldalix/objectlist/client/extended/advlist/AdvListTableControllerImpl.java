/*
 * Drives the advanced list's table. It rebuilds the columns, shows optional columns only when the
 * list's feature codes allow them, and turns column sorts into list-level events. bind() registers
 * this object for sort events from both the table and the local bus, and for initial-sort and
 * column-change events on that bus. It also binds the selection controller. resetColumns()
 * rebuilds the table in a fixed order (optional selection column, attribute columns, action
 * columns, removal-date column) and ends by requesting the initial sort. A CustomList supplies its
 * own feature codes and action columns in place of the injected defaults.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.common.collect.ImmutableList;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.inject.name.Named;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.SearchList;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.extended.ExtendedListTableControllerImpl;
import ru.weldalix.objectlist.client.extended.advlist.columns.AdvListColumnSortEvent;
import ru.weldalix.objectlist.client.extended.columns.action.ExtendedListActionCellContext;

public class AdvListTableControllerImpl extends ExtendedListTableControllerImpl
        implements
        ColumnSortEvent.Handler,
        InitColumnOriginalSortEventHandler,
        ChangeColumnsListEventHandler
{
    /**
     * Default feature codes. getFeatureCodes uses them whenever the content is not a CustomList.
     */
    @Inject
    @Named("advlistFeatureCodes")
    private ImmutableList<String> features;
    @Inject
    private AdvListTableSelectionController selectionController;
    /**
     * Read only by processRemovedColumn, to see whether the removal-date attribute is already
     * among the chosen columns.
     */
    @Inject
    private ListEditor<Attribute> columnsModel;

    @Override
    public void bind()
    {
        selectionController.bind();
        // The sort handler is registered on both the table and the local bus, so sort events from
        // either source reach onColumnSort.
        handlerRegistrations.add(table.addColumnSortHandler(this));
        handlerRegistrations.add(localEventBus.addHandler(ColumnSortEvent.getType(), this));
        handlerRegistrations.add(localEventBus.addHandler(InitColumnOriginalSortEvent.getType(), this));
        handlerRegistrations.add(localEventBus.addHandler(ChangeColumnsListEvent.getType(), this));
    }

    @Override
    public void initColumnOriginalSort()
    {
        // Returns without firing when the mode has no attribute codes or when the content is a
        // SearchList. Otherwise PerformColumnOriginalSortEvent asks its listeners to apply the
        // initial sort.
        if (mode.getAttributeCodes().isEmpty())
            return;
        if (content instanceof SearchList)
            return;
        localEventBus.fireEvent(new PerformColumnOriginalSortEvent());
    }

    @Override
    public void onChangeColumnsList(ChangeColumnsListEvent event)
    {
        resetColumns();
    }

    @Override
    public void onColumnSort(ColumnSortEvent event)
    {
        // Original sort events are forwarded flagged as original and are not saved. Any other
        // sort, such as a header click, also fires SaveListStatusEvent so the new order is sent
        // for saving.
        boolean isOriginal = event instanceof OriginalColumnSortEvent;
        localEventBus.fireEvent(new AdvListColumnSortEvent(event.getColumnSortList(), attrColumns, isOriginal));
        if (!isOriginal)
        {
            localEventBus.fireEvent(new SaveListStatusEvent());
        }
    }

    @Override
    public void resetColumns()
    {
        // Clearing both the column list and the table makes every call a full rebuild. The order
        // of the add calls below is the order in which columns are added.
        attrColumns.clear();
        table.clearColumns();
        // Колонка выбора добавляется, только если фича выбора доступна в списке
        if (getFeatureCodes().contains(FeatureCodes.SELECTION))
            selectionController.addSelectionColumn();
        attrColumnFactory.buildAttributeColumns();
        initActionColumns();
        if (processRemovedColumn())
        {
            // The removal-date column is created only once. It is reused if it already exists:
            // the table was cleared above, so the existing column is added again.
            if (removedDateColumn == null)
            {
                initRemovedColumn();
            }
            else
            {
                table.addColumn(removedDateColumn, headerFactory.createAttrHeader(mode.getRemovalDateAttribute()));
            }
        }
        // Runs last so the initial sort is requested only after all columns exist.
        initColumnOriginalSort();
    }

    @Override
    public void unbind()
    {
        selectionController.unbind();
    }

    @Override
    protected List<ExtendedListActionCellContext> getActionCellContexts()
    {
        // A CustomList supplies its action columns from its own description. Any other content
        // falls back to the superclass.
        if (content instanceof CustomList)
        {
            return ((CustomList)content).getActionColumns();
        }
        else
        {
            return super.getActionCellContexts();
        }
    }

    /**
     *  Возвращает список features, доступных в текущем списке. По умолчанию это все features, доступные
     *  расширенному списку. Для кастомного списка доступные фичи берутся из его описания
     */
    protected ImmutableList<String> getFeatureCodes()
    {
        if (content instanceof CustomList)
        {
            return ImmutableList.copyOf(((CustomList)content).getFeatures());
        }
        else
        {
            return this.features;
        }
    }

    @Override
    protected boolean isApplicable(String columnCode)
    {
        // Проверка на доступность колонки
        if (! super.isApplicable(columnCode))
        {
            return false;
        }
        // Проверка списка доступных фич
        List<String> list = getFeatureCodes();

        // The add-column column needs COLUMN_EDITOR among the features. Every other code passes
        // once the superclass accepts it.
        if ("AdvListAddColumn".equals(columnCode)
                && list.indexOf(FeatureCodes.COLUMN_EDITOR) == -1)
        {
            return false;
        }

        return true;
    }

    @Override
    protected boolean processRemovedColumn()
    {
        // removedSelected is true only if "abstractBO@removalDate" is both in the original order
        // and in the domain. For example, if it is in the order but not the domain, the result is
        // false and the column is still added here. A mode without a removal-date attribute always
        // yields false.
        boolean removedSelected = columnsModel.getOriginal().getOrder().contains("abstractBO@removalDate") &&
                columnsModel.getDomain().containsKey("abstractBO@removalDate");
        return mode.getRemovalDateAttribute() != null && !removedSelected;
    }
}
