/*
 * View for a checkbox matrix with exactly one data column, whose code is chosen through a
 * single-select list. Every method that takes an AccessMatrix.Key passes it through modifyKey
 * before delegating to the base class, so reads, writes and fired events all use the same key
 * form. The header row holds a title cell and a three-state checkbox in cell 1. The recursive
 * updateColumnHeadersCheckBoxState sets each parent row's checkbox from its children. Rows are
 * built by the group and non-group row builders, while creating column builders is refused.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.markerprofiles;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.RowItemImpl;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;

import javax.annotation.Nullable;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.ThreeStateCheckBox;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.CheckBoxMatrixDisplayImplBase;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.markerprofiles.grid.MarkerProfilesCellFactoryImpl;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.markerprofiles.grid.MarkerProfilesGrid;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseColumnBuilder;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseGroupRowBuilder;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseNotGroupRowBuilder;

/**
 * Реализация визуалайзера для маркерного (симметричного) варианта матрицы с чекбоксами<br>
 * ВНИМАНИЕ!!!Данный матричный вариант поддерживает <u>выбор только одной колонки</u>
 */
public class MarkersProfilesDisplayImpl extends CheckBoxMatrixDisplayImplBase implements MarkersProfilesDisplay
{
	interface MarkersProfilesDisplayImplUiBinder extends UiBinder<FlowPanel, MarkersProfilesDisplayImpl>
	{
	}

	private static MarkersProfilesDisplayImplUiBinder uiBinder = GWT.create(MarkersProfilesDisplayImplUiBinder.class);

	/**
	 * With provided = true, UiBinder uses this instance instead of creating one, so it must be
	 * assigned before createAndBindUi runs.
	 */
	@UiField(provided = true)
	StringSingleSelectList<HasSearch> select;

	/**
	 * Read only by createHeaderRows, so setFirstColumnHeader must be called before clear for the
	 * title to show.
	 */
	String firstColumnTitle = null;
	private boolean inverted = false;

	/**
	 * Конструктор
	 * 
	 * @param select
	 *            - селект
	 * @param grid
	 *            - грид
	 */
	@Inject
	public MarkersProfilesDisplayImpl(StringSingleSelectList<HasSearch> select, MarkerProfilesGrid grid)
	{
		super(grid);
		// Assigned ahead of createAndBindUi below because the UiField is provided.
		this.select = select;
		select.bind();
		select.setHasEmptyOption(false);

		initWidget(uiBinder.createAndBindUi(this));
		DebugIdBuilder.ensureDebugId(select, "section-value");
	}

	@Override
	public void clear()
	{
		super.clear();
		// The base clear removes the header, so it is rebuilt here; column 0 holds titles and
		// column 1 the single checkbox column.
		createHeaderRows();
		grid.setColumnWidth(0, "400px");
		grid.setColumnWidth(1, "88px");
		updateLayout();
	}

	@Override
	public AccessMatrixBaseColumnBuilder createColumnBuilder()
	{
		// The only column comes from setColumnCode, so any caller asking for a column builder gets
		// this exception.
		throw new UnsupportedOperationException("MarkerProfilesDisplayImpl doesn't have columns");
	}

	@Override
	public AccessMatrixBaseGroupRowBuilder createGroupRowBuilder()
	{
		return new AccessMatrixBaseGroupRowBuilder(0, rows, cols, grid, checkBoxHeaderRow, cellFactory);
	}

	@Override
	public AccessMatrixBaseNotGroupRowBuilder createRowBuilder()
	{
		return new AccessMatrixBaseNotGroupRowBuilder(0, rows, cols, grid, checkBoxHeaderRow, cellFactory);
	}

	@Override
	public void enableScript(AccessMatrix.Key key, boolean enable)
	{
		key = modifyKey(key);
		super.enableScript(key, enable);
	}

	@Override
	public IStringSelectList<String> getSelectList()
	{
		return select;
	}

	@Override
	public Boolean getValue(AccessMatrix.Key key)
	{
		key = modifyKey(key);
		return super.getValue(key);
	}

	/**
	 * GIN calls this after the constructor, so cellFactory is unset during construction; it must
	 * run before clear, which formats the header through it.
	 */
	@Inject
	public void initCellFactory(CommonMessages cmessages)
	{
		cellFactory = new MarkerProfilesCellFactoryImpl(cmessages, cellCheckBoxValueChangeHandler, onScriptClickHRs,
				onCellClickHandler);
	}

	@Override
	public AccessMatrix.Key modifyKey(AccessMatrix.Key key)
	{
		// The default false takes the rebuilding branch; when inverted, the key is returned
		// unchanged.
		if(inverted)
		{
			return key;
		}
		// The new key gets rowCode as the constructor's first argument and columnCode as its
		// second.
		return new AccessMatrix.Key(key.rowCode, key.columnCode);
	}

	@Override
	public void setColumnCode(String columnCode)
	{
		// Replaces every column with the given code mapped to grid index 1, matching the header
		// checkbox cell.
		cols.clear();
		cols.put(columnCode, 1);
	}

	@Override
	public void setEnabled(AccessMatrix.Key key, boolean enabled)
	{
		key = modifyKey(key);
		super.setEnabled(key, enabled);
	}

	@Override
	public void setFirstColumnHeader(String header)
	{
		firstColumnTitle = header;
	}

	@Override
	public void setHasScript(AccessMatrix.Key key, boolean hasScript)
	{
		key = modifyKey(key);
		super.setHasScript(key, hasScript);
	}

	@Override
	public void setInherited(AccessMatrix.Key key, boolean inherited)
	{
		key = modifyKey(key);
		super.setInherited(key, inherited);
	}

	@Override
	public void setInverted(boolean inverted)
	{
		this.inverted = inverted;
	}

	@Override
	public void setValue(AccessMatrix.Key key, @Nullable Boolean value)
	{
		key = modifyKey(key);
		super.setValue(key, value);
	}

	@Override
	public void updateLayout()
	{
		grid.updateLayout();
	}

	@Override
	protected void createHeaderRows()
	{
		super.createHeaderRows();
		// Cell 0 gets the first-column title and cell 1 the header checkbox.
		checkBoxHeaderRow.insertCells(0, 3);
		cellFactory.formatRow(checkBoxHeaderRow);
		checkBoxHeaderRow.setText(0, firstColumnTitle);
		CheckBox checkBox = new ThreeStateCheckBox();
		// Shares the cell handler, so the header checkbox reports changes the same way the matrix
		// cells do.
		checkBox.addValueChangeHandler(cellCheckBoxValueChangeHandler);
		checkBoxHeaderRow.setWidget(1, checkBox);
	}

	@Override
	protected void fireMatrixValueChangeEvent(AccessMatrix.Key key, Boolean value)
	{
		key = modifyKey(key);
		super.fireMatrixValueChangeEvent(key, value);
	}

	@Override
	protected void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// The column select is locked together with the grid.
		select.setEnabled(enabled);
	}

	/**
	 * Returns a leaf row's own checkbox value at column idx. For a parent, it recurses into each
	 * child and keeps their value only while all children agree, then writes the result to the
	 * parent's checkbox. E.g. children true, true, false give null, and once null the result stays
	 * null.
	 */
	Boolean updateColumnHeadersCheckBoxState(RowItemImpl row, int idx)
	{
		int childCount = row.getChildrenCount();
		if(childCount > 0)
		{
			Boolean res = updateColumnHeadersCheckBoxState(row.getChild(0), idx);
			for(int i = 1; i < childCount; i++)
			{
				Boolean v = updateColumnHeadersCheckBoxState(row.getChild(i), idx);
				if(res == null || res.equals(v))
				{
					continue;
				}
				else
				{
					res = null;
				}
			}
			((CheckBox)row.getCellFirstWidget(idx)).setValue(res);
			return res;
		}
		return ((CheckBox)row.getCellFirstWidget(idx)).getValue();
	}
}
