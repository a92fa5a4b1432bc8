/*
 * Header checkbox for the selection column. Toggling it selects or deselects every row currently
 * visible in the table list's DataTable and leaves other rows untouched. setAdvlist must be called
 * before the header is used, because the updater reads the presenter only when it runs.
 */
package ru.weldalix.guic.client.components.tablelist.columns;

import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.view.client.MultiSelectionModel;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.CheckboxHeader;
import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.client.components.tablelist.TableListPresenter;
import ru.weldalix.objectlist.client.extended.advlist.columns.selection.AdvListColumnCheckBoxCell;

/**
 * Заголовок для колонки checkbox
 */
public class TableListCheckboxHeader extends CheckboxHeader
{
	private class SelectAllHeaderValueUpdater implements ValueUpdater<Boolean>
	{
		@Override
		public void update(Boolean value)
		{
			List<DtObject> visibleObjects = ((DataTable) advlist.getDisplay().getTable())
					.getVisibleItems();
			MultiSelectionModel<DtObject> selModel = advlist.getSelectionModel();
			// Only rows whose state differs from the new header value are changed, so rows already
			// in the target state are not touched.
			for(DtObject dto : visibleObjects)
				if(selModel.isSelected(dto) != value)
					selModel.setSelected(dto, value);
		}
	}

	private TableListPresenter advlist;

	@Inject
	public TableListCheckboxHeader(AdvListColumnCheckBoxCell cell)
	{
		super(cell);
		setUpdater(new SelectAllHeaderValueUpdater());
	}

	public void setAdvlist(TableListPresenter advlist)
	{
		this.advlist = advlist;
	}
}
