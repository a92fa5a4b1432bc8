/*
 * Base display for checkbox access matrices built on AccessMatrixBaseGrid. Each cell holds a
 * checkbox and optionally a script link, addressed by row code and column index through the rows
 * and cols maps. A user toggle reaches cellCheckBoxValueChangeHandler, which finds the row and
 * column, pushes the value down to child rows, fires a MatrixValueChangeEvent and queues a header
 * refresh. Refreshes are batched: changed rows and columns are collected, and one deferred command
 * recomputes the header and parent-row checkboxes from a packed bit state.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.Scheduler.ScheduledCommand;
import com.google.gwt.dom.client.TableCellElement;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.RowItemImpl;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfoadmin.client.sec.RightsResources;
import ru.weldalix.metainfoadmin.client.sec.matrix.AccessMatrixDisplayBaseImpl;
import ru.weldalix.metainfoadmin.client.sec.matrix.MatrixValueChangeEvent;
import ru.weldalix.metainfoadmin.client.sec.matrix.MatrixValueChangeHandler;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseGrid;

public abstract class CheckBoxMatrixDisplayImplBase extends AccessMatrixDisplayBaseImpl implements CheckBoxMatrixDisplay
{
	/**
	 * Строка заголовка с общими чекбоксами столбцов
	 */
	protected RowItemImpl checkBoxHeaderRow;

	/**
	 * Script link click registrations keyed by widget identity, so setEnabled adds each link's
	 * handler once and can remove it later.
	 */
	protected Map<HasClickHandlers, HandlerRegistration> onScriptClickHRs = Maps.newIdentityHashMap();

	/**
	 * Rows and columns changed since the last deferred header update. null means nothing is
	 * pending, and scheduleUpdateHeadersState uses that to decide whether to queue a command.
	 */
	private Set<RowItemImpl> updatedRows;

	private Set<Integer> updatedColumns;

	/**
	 * Runs forceUpdateHeadersState once for each batch queued by scheduleUpdateHeadersState.
	 */
	private final ScheduledCommand updateHeadersStateCommand = new ScheduledCommand()
	{
		@Override
		public void execute()
		{
			forceUpdateHeadersState();
		}
	};

	protected ValueChangeHandler<Boolean> cellCheckBoxValueChangeHandler = new ValueChangeHandler<Boolean>()
	{
		@Override
		public void onValueChange(ValueChangeEvent<Boolean> event)
		{
			Boolean value = event.getValue();
			// Value changes from widgets not inside a grid cell are ignored.
			TableCellElement cell = grid.findNearestParentCellFromEvent(event);
			if (cell == null)
				return;
			Element rowElement = DOM.getParent(cell.cast());
			RowItemImpl row = grid.findRowByRowElement(rowElement);
			// The column is the cell's DOM index within its row.
			int column = cell.getCellIndex();

			onMatrixValueChange(row, column, value);
		}
	};

	protected CheckBoxMatrixDisplayImplBase(AccessMatrixBaseGrid grid)
	{
		super(grid);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public HandlerRegistration addValueChangeHandler(MatrixValueChangeHandler handler)
	{
		return addHandler(handler, MatrixValueChangeEvent.getType());
	}

	@Override
	public void clear()
	{
		checkBoxHeaderRow = null;
		// отложенное обновление заголовков относится к строкам и столбцам прежней таблицы
		updatedRows = null;
		updatedColumns = null;
		grid.clear();
		rows.clear();
	}

	@Override
	public void enableScript(AccessMatrix.Key key, boolean enable)
	{
		RowItemImpl row = rows.get(key.rowCode);
		int index = cols.get(key.columnCode);
		// Both maps must contain the key's codes; the link style is switched on or off for that
		// cell.
		row.setCellStyleName(index, RightsResources.INSTANCE.rightsLists().chbxTextEnabled(), enable);
	}

	@Override
	public Boolean getValue(AccessMatrix.Key key)
	{
		CheckBox cb = (CheckBox)rows.get(key.rowCode).getCellFirstWidget(cols.get(key.columnCode));
		// Returns null when the cell holds no widget.
		return cb != null ? cb.getValue() : null;
	}

	@Override
	public void setEnabled(AccessMatrix.Key key, boolean enabled)
	{
		// The first cell widget is the checkbox; a second one, if present, is the script link.
		List<Widget> ws = rows.get(key.rowCode).getCellWidgets(cols.get(key.columnCode));
		// чекбокс
		Widget w = ws.get(0);
		if (w instanceof HasEnabled)
			((HasEnabled)w).setEnabled(enabled);
		// скрипт
		if (ws.size() == 1)
			return;
		HasClickHandlers anchor = (HasClickHandlers)ws.get(1);
		if (anchor != null)
		{
			HandlerRegistration hr = onScriptClickHRs.get(anchor);
			// Adding only when no registration exists, and removing only when one does, keeps
			// repeated calls with the same flag from stacking or double-removing handlers.
			if (enabled && hr == null)
				onScriptClickHRs.put(anchor, anchor.addClickHandler(onCellClickHandler));
			else if (!enabled && hr != null)
				onScriptClickHRs.remove(anchor).removeHandler();
		}
	}

	@Override
	public void setValue(AccessMatrix.Key key, Boolean value)
	{
		RowItemImpl row = rows.get(key.rowCode);
		final Integer index = cols.get(key.columnCode);
		// Без выбранного фильтра столбца нет: ячейку для очистки не ищем
		if (row == null || index == null)
			return;
		Widget w = row.getCellFirstWidget(index);
		if (w instanceof CheckBox)
		{
			((CheckBox)w).setValue(value, false);
			scheduleUpdateHeadersState(row, index);
		}
	}

	protected void createHeaderRows()
	{
		// Header row for the column-wide checkboxes. onMatrixValueChange treats a toggle there as
		// applying to every root row.
		checkBoxHeaderRow = grid.addHeaderRow();
		checkBoxHeaderRow.addStyleName(RightsResources.INSTANCE.rightsLists().tableStyle2LightRow());
	}

	/**
	 * Генерирует событие {@link MatrixValueChangeEvent}.
	 */
	protected void fireMatrixValueChangeEvent(AccessMatrix.Key key, Boolean value)
	{
		fireEvent(new MatrixValueChangeEvent(value, key));
	}

	/**
	 * Обновляет состояние заголовков.
	 */
	protected void forceUpdateHeadersState()
	{
		// Columns come first. Each column's parent rows are rebuilt bottom-up from the root rows,
		// and the header checkbox gets the combined result. Then every row that has children
		// refreshes its row-header checkbox, since a column change may affect any of them.
		if (updatedColumns != null)
		{
			for (Integer idx : updatedColumns)
			{
				if (idx == null)
					continue;
				int r = updateColumnHeadersCheckBoxState(grid.getContentRootRows(), idx);
				setValueAndEnabled(checkBoxHeaderRow, idx, r);
			}
			updatedColumns = null;
			for (RowItemImpl row : grid.iterateContentRows())
				if (row.getChildrenCount() > 0)
					updateRowHeaderCheckBoxState(row);
		}
		if (updatedRows != null)
		{
			// Only rows still attached to a DOM element are refreshed; rows detached in the
			// meantime are skipped.
			for (RowItemImpl row : updatedRows)
				if (row != null && null != row.getRowElement())
					updateRowHeaderCheckBoxState(row);
			updatedRows = null;
		}
	}

	protected int getValueAndEnabled(RowItemImpl row, int colIdx)
	{
		CheckBox cb = (CheckBox)row.getCellFirstWidget(colIdx);
		// активность чекбокса записана в 5ый бит
		int res = cb.isEnabled() ? 0x10 : 0;
		// состояние чекбокса: 01 - снят, 10 - отмечен, 11 - не определено
		int val = cb.getValue() == null ? 0x03 : (cb.getValue() ? 0x02 : 0x01);
		// состояние активного чекбокса занимает биты 2-3, неактивного - биты 0-1
		if (cb.isEnabled())
			val = val << 2;
		// Example: an enabled checked box gives 0x10 | (0x02 << 2) = 0x18. A disabled unchecked
		// box gives 0x01.
		return res | val;
	}

	/**
	 * Пропагация состояния в соотв. столбце.
	 */
	protected void onMatrixValueChange(RowItemImpl row, int colIdx, Boolean value)
	{
		// проставить значение в записи
		if (value != null)
			propagateCheckToChildren(row, colIdx, value);
		// если это не главная строка
		if (colIdx != 0 && row != checkBoxHeaderRow)
		{

			// Only toggles outside column 0 and outside the header row reach here. The row and
			// index are mapped back to codes through the inverse maps to build the key.
			String rowCode = rows.inverse().get(row);
			String columnCode = cols.inverse().get(colIdx);
			// The Key constructor takes the column code first, then the row code.
			AccessMatrix.Key key = new AccessMatrix.Key(columnCode, rowCode);
			fireMatrixValueChangeEvent(key, value);
			scheduleUpdateHeadersState(row, colIdx);
		}
	}

	/**
	 * Отложенное обновление заголовков.
	 */
	protected void scheduleUpdateHeadersState(RowItemImpl row, Integer colIdx)
	{
		// A command is queued only when nothing is pending. Later calls before it runs just add to
		// the sets, so many changes in one event loop cost a single refresh.
		boolean needSchedule = updatedColumns == null && updatedRows == null;
		if (row != null && null != row.getRowElement())
		{
			updatedRows = updatedRows == null ? Sets.<RowItemImpl> newIdentityHashSet() : updatedRows;
			updatedRows.add(row);
		}
		if (colIdx != null)
		{
			updatedColumns = updatedColumns == null ? Sets.<Integer> newIdentityHashSet() : updatedColumns;
			updatedColumns.add(colIdx);
		}
		if (needSchedule)
			Scheduler.get().scheduleDeferred(updateHeadersStateCommand);
	}

	/**
	 * Выставить активность на все заголовки
	 */
	@Override
	protected void setEnabled(boolean enabled)
	{
		// Besides what the base class enables, all header and footer rows are switched too.
		super.setEnabled(enabled);

		setEnabledRows(grid.getHeaderRows(), enabled);
		setEnabledRows(grid.getFooterRows(), enabled);
	}

	protected void setValueAndEnabled(RowItemImpl row, int colIdx, int val)
	{
		CheckBox rcb = (CheckBox)row.getCellFirstWidget(colIdx);
		// Decodes the value packed by getValueAndEnabled: when enabled, bits 2-3 hold the state,
		// otherwise bits 0-1. Example: 0x18 shifts to 0x06 and masks to 0x02, which gives TRUE.
		// 0x1C shifts to 0x07 and masks to 0x03, which gives null, the undetermined state. A value
		// of 0 leaves the box disabled and null.
		boolean enabled = (val & 0x10) != 0;
		rcb.setEnabled(enabled);
		if (enabled)
			val >>>= 2;
		val &= 0x03;

		rcb.setValue(val == 0x02 ? Boolean.TRUE : (val == 0x01 ? Boolean.FALSE : null));
	}

	/**
	 * Рекурсивно вычисляет состояние чекбокса в заголовках, сворачивая ряд
	 * 
	 * @param rows
	 *            текущие ряды
	 * @param idx
	 *            индекс столбца
	 * @return комбинация состояния чекбоксов в столбце. Формат: биты 0-1 -
	 *         состояние неактивных чекбоксов, биты 2-3 - состояние активных
	 *         чекбоксов (01 - сняты, 10 - отмечены, 11 - не определено), бит
	 *         0x10 - признак наличия активных чекбоксов
	 */
	protected int updateColumnHeadersCheckBoxState(Iterable<RowItemImpl> rows, int idx)
	{
		// Depth-first recursion. A parent row's checkbox is set from the OR of its descendants'
		// states, while a leaf contributes its own state. A parent's own box never adds to the
		// result. Example: leaves 0x18 (enabled, checked) and 0x14 (enabled, unchecked) combine to
		// 0x1C, shown as undetermined. With 0x18 and a disabled 0x01, the result is 0x19, shown as
		// checked, so disabled leaves only count when no enabled ones exist. An empty iterable
		// returns 0.
		int res = 0;
		for (RowItemImpl row : rows)
		{
			int r = updateColumnHeadersCheckBoxState(row.getChildren(), idx);
			res |= r;
			if (row.getChildrenCount() > 0)
				setValueAndEnabled(row, idx, r);
			else
			{
				res |= getValueAndEnabled(row, idx);
			}
		}
		return res;
	}

	/** 
	 *
	 * Проставить checkbox в заголовке рядом со строкой
	 */
	protected void updateRowHeaderCheckBoxState(RowItemImpl row)
	{
	}

	/**
	 * Распространяет значение чекбокса на дочерние строки в столбце.
	 * 
	 * @param row
	 *            текущий ряд
	 * @param colIdx
	 *            индекс столбца
	 * @param value
	 *            значения чекбокса для распространения
	 */
	private void propagateCheckToChildren(RowItemImpl row, int colIdx, Boolean value)
	{
		Iterable<RowItemImpl> children;
		// From the header row the value goes to every root row; from any other row it goes to its
		// direct children.
		if (row == checkBoxHeaderRow)
		// главная строка, идем по корневым элементам дерева
		{
			children = grid.getContentRootRows();
		} else
		{
			// простая строка, прописываем дочерние уровни.
			children = row.getChildren();
		}
		for (RowItemImpl item : children)
		{
			CheckBox cb = (CheckBox)item.getCellFirstWidget(colIdx);
			// отмечаем только активные чекбоксы
			if (cb != null && cb.isEnabled())
			{
				// true fires a ValueChangeEvent, so each child re-enters
				// cellCheckBoxValueChangeHandler. That pushes the value to the child's own
				// children and fires its own matrix event, which is how the value reaches every
				// level. A disabled child is skipped, and so is its whole subtree.
				cb.setValue(value, true);
			}
		}
	}
}
