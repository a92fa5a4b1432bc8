/*
 * Checkbox column whose value for a row is whether that row's object is in the multi-selection
 * model. setSelectionModel must be called before any row renders, because getValue reads the model
 * directly.
 */
package ru.weldalix.guic.client.components.tablelist.columns;

import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.view.client.MultiSelectionModel;

import javax.inject.Inject;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.extended.advlist.columns.selection.AdvListColumnCheckBoxCell;

/**
 * Колонка checkbox в таблице
 */
public class TableListCheckboxColumn extends Column<DtObject, Boolean>
{
	private MultiSelectionModel<DtObject> selectionModel;

	@Inject
	public TableListCheckboxColumn(AdvListColumnCheckBoxCell cell)
	{
		super(cell);
	}

	public MultiSelectionModel<DtObject> getSelectionModel()
	{
		return selectionModel;
	}

	@Override
	public Boolean getValue(DtObject dto)
	{
		// The value comes straight from the model, so selection changes show here with no state
		// kept in the column.
		return selectionModel.isSelected(dto);
	}

	public void setSelectionModel(MultiSelectionModel<DtObject> selectionModel)
	{
		this.selectionModel = selectionModel;
	}
}
