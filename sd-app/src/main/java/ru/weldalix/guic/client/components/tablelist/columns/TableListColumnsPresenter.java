/*
 * On bind, adds the table list's data columns, plus an optional selection checkbox column, to the
 * underlying cell table. It keeps column sorting and the header checkbox in step with the shared
 * state. init must run before bind so that the checkbox parts receive the selection model. A
 * header sort click becomes a new TableListState with a single sort, which is passed to the table
 * list presenter. State updates that come back through onUpdateState rebuild the table's sort
 * indicators from the state's sorts, and each selection change recomputes whether all visible rows
 * are selected.
 */
package ru.weldalix.guic.client.components.tablelist.columns;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.user.cellview.client.ColumnSortList;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.SelectionChangeEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.mvp.EmptyDisplay;
import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.client.widgets.DtoCellTableImpl;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.client.components.tablelist.TableListChildPresenterBase;
import ru.weldalix.guic.client.components.tablelist.state.UpdateStateResult;
import ru.weldalix.guic.shared.components.Column;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.components.tablelist.TableListSort;
import ru.weldalix.guic.shared.components.tablelist.TableListState;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Presenter для колонок с данными
 */
public class TableListColumnsPresenter extends TableListChildPresenterBase<EmptyDisplay>
		implements ColumnSortEvent.Handler, SelectionChangeEvent.Handler
{
	/** Ширина в % под колонку с checkbox'ами */
	private static final String CHECKBOX_COLUMN_WIDTH = "1%";

	@Inject
	private TableListCheckboxHeader checkboxHeader;

	@Inject
	private TableListCheckboxColumn checkboxColumn;

	@Inject
	private CommonHtmlTemplates htmlTemplates;

	/**
	 * Колонки таблицы по их именам.
	 */
	private HashMap<String, TableListColumn> columns = new HashMap<String, TableListColumn>();

	@Inject
	public TableListColumnsPresenter(EmptyDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	@Override
	public void init(ComponentBase component, IUIEnvironment env)
	{
		super.init(component, env);
		// The checkbox column and header are wired only when selection is enabled; bindColumns
		// checks the same flag before adding them to the table.
		if(this.component.isSelectionEnabled())
		{
			checkboxColumn.setSelectionModel(tableListPresenter.getSelectionModel());
			checkboxHeader.setAdvlist(tableListPresenter);
		}
	}

	@Override
	public void onColumnSort(final ColumnSortEvent event)
	{
		ColumnSortList sortList = event.getColumnSortList();
		// Only the first entry, the column just clicked, is used, so the new state always sorts by
		// exactly one column.
		ColumnSortList.ColumnSortInfo sortInfo = sortList.get(0);
		TableListColumn advlistColumn = ((TableListColumn) sortInfo.getColumn());

		// The state is cloned before its sorts are cleared, so the previous state object is not
		// modified in place.
		state = state.clone();
		state.getSorts().clear();
		state.addSort(new TableListSort(advlistColumn.getName(), sortInfo.isAscending()));
		tableListPresenter.updateState(state);
	}

	@Override
	public void onSelectionChange(SelectionChangeEvent event)
	{
		Set<DtObject> selected = tableListPresenter.getSelectionModel().getSelectedSet();
		List<DtObject> visible = ((DataTable) tableListPresenter.getDisplay().getTable()).getVisibleItems();
		// An empty page counts as not all selected, because containsAll of an empty list is true.
		// For example, zero visible rows leaves the header unchecked.
		boolean allSelected = selected.containsAll(visible) && !visible.isEmpty();
		// The header value is set only when it differs from the computed one.
		if(allSelected != checkboxHeader.getValue())
			checkboxHeader.setValue(allSelected);
	}

	@Override
	public void onUpdateState(TableListState state, AsyncCallback<UpdateStateResult> callback)
	{
		this.state = state;
		refreshColumnSortList();

		// Sort indicators are applied synchronously, so the update is reported as applied at once.
		callback.onSuccess(UpdateStateResult.applied());
	}

	@Override
	protected void onBind()
	{
		bindColumns();
		// The handlers are registered after bindColumns, so the sort handler is attached to a
		// table that already holds every column.
		registerHandler(getTable().addColumnSortHandler(this));
		registerHandler(tableListPresenter.getSelectionModel().addSelectionChangeHandler(this));
	}

	private void bindColumns()
	{
		DtoCellTableImpl table = getTable();

		if(component.isSelectionEnabled())
		{
			table.addColumn(checkboxColumn, checkboxHeader);
			table.setColumnWidth(checkboxColumn, CHECKBOX_COLUMN_WIDTH);
		}

		for(Column column : component.getColumns())
		{
			if(!column.isVisible())
				continue;

			TableListColumn advlistColumn = new TableListColumn(column);
			advlistColumn.setSortable(column.isSortable());

			table.addColumn(advlistColumn, getHeader(column));

			// Columns without a width keep the table's default sizing.
			if(!StringUtilities.isEmpty(column.getWidth()))
				table.setColumnWidth(advlistColumn, column.getWidth());
			// Only visible columns are stored, so refreshColumnSortList skips sorts on hidden or
			// unknown column names.
			columns.put(column.getName(), advlistColumn);
		}
		// Shows the sorts of the current state once the columns exist.
		refreshColumnSortList();
	}

	/**
	 * Создаёт заголовок колонки.
	 * <br><br>
	 * Если задана подсказка ({@link Column#getTitleHint()}),
	 * то подсказка будет отображаться при наведении курсора.
	 */
	private SafeHtml getHeader(Column column)
	{
		if(StringUtilities.isEmpty(column.getTitleHint()))
			return SafeHtmlUtils.fromString(column.getTitle());
		return htmlTemplates.spanWithTitle(column.getTitle(), column.getTitleHint());
	}

	private HashMap<String, Boolean> getSortSettings()
	{
		HashMap<String, Boolean> result = new HashMap<String, Boolean>();
		// A later sort with the same name overwrites an earlier one's direction.
		for(TableListSort sort : state.getSorts())
			result.put(sort.getName(), sort.isAsc());
		return result;
	}

	/**
	 * Установить сортировку на таблице в соответствии с текущим состоянием
	 */
	private void refreshColumnSortList()
	{
		ColumnSortList sortList = getTable().getColumnSortList();
		// Clearing first removes the indicators of sorts that are no longer in the state.
		sortList.clear();

		for(Map.Entry<String, Boolean> entry : getSortSettings().entrySet())
		{
			String name = entry.getKey();
			Boolean asc = entry.getValue();

			com.google.gwt.user.cellview.client.Column<?, ?> column = columns.get(name);
			// instanceof also rejects null, so names with no bound column are skipped.
			if(column instanceof TableListColumn)
			{
				TableListColumn advlistColumn = (TableListColumn) column;
				ColumnSortList.ColumnSortInfo info = new ColumnSortList.ColumnSortInfo(advlistColumn, asc);
				// ColumnSortList.push inserts each entry at the front, so the last pushed entry
				// becomes the primary sort.
				sortList.push(info);
			}
		}
	}
}
