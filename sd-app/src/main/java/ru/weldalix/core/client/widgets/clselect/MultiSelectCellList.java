/*
 * Multi-selection variant: rows toggle in and out of a SetSelectionModel. The value is the
 * selected collection, read through a MultiValueAdapter over that model, and a SelectedItemsWidget
 * under the value widget shows the current choices. Each selection change fires a ValueChangeEvent
 * unless setValue has turned fireValueEvent off while it runs.
 */
package ru.weldalix.core.client.widgets.clselect;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.user.client.Event;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.DefaultSelectionEventManager.EventTranslator;
import com.google.gwt.view.client.DefaultSelectionEventManager.SelectAction;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SetSelectionModel;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.common.IDataProvider;
import ru.weldalix.core.client.common.MultiValueAdapter;
import ru.weldalix.core.client.widgets.select.selecteditems.SelectedItemsWidget;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.SelectedValueDtObject;

public class MultiSelectCellList<T extends ITitled> extends AbstractSelectCellList<T, Collection<T>>
{
	SelectedItemsWidget<T> selectedItemsPanel;

	private class MultiSelectionChangeHandler implements SelectionChangeEvent.Handler
	{
		@SuppressWarnings("synthetic-access")
		@Override
		public void onSelectionChange(SelectionChangeEvent event)
		{
			if (fireValueEvent)
			{
				ValueChangeEvent.fire(MultiSelectCellList.this, getValue());
			}
		}
	}

	@SuppressWarnings("synthetic-access")
	@Inject
	public MultiSelectCellList(SelectValueWidgetImpl valueWidget)
	{
		super(valueWidget);
		valueWidget.setSelectCellList(this);
		// Replaces the single-select translator before init reads it. Any click, with or without
		// Ctrl or Meta, or a Space key-up toggles the row if the filter allows it, so repeated
		// clicks add and remove rows without clearing the others.
		eventTranslator = new EventTranslator<T>()
		{
			@SuppressWarnings("syn" + "thetic-access")
			@Override
			public SelectAction translateSelectionEvent(CellPreviewEvent<T> event)
			{
				NativeEvent nativeEvent = event.getNativeEvent();
				String type = nativeEvent.getType();
				if (((Event.ONCLICK == Event.getTypeInt(type)) || ((Event.ONKEYUP == Event.getTypeInt(type)) && (KeyCodes.KEY_SPACE == nativeEvent
								.getKeyCode()))))
				{
					return selectableFilter == null || selectableFilter.apply(event.getValue()) ? SelectAction.TOGGLE
									: SelectAction.IGNORE;
				}
				return SelectAction.DEFAULT;
			}

			@Override
			public boolean clearCurrentSelection(CellPreviewEvent<T> event)
			{
				return false;
			}
		};
		// The overridden lookup reads the popup's model, so the adapter only works once init has
		// created the popup.
		setValueAdapter(new MultiValueAdapter<T>(null)
		{
			@SuppressWarnings("synthetic-access")
			@Override
			protected SetSelectionModel<T> getSelectionModel()
			{
				return MultiSelectCellList.this.getSelectionModel();
			}
		});
	}

	@Override
	public void init(Cell<T> cell, SetSelectionModel<T> selectionModel, IDataProvider<T> dataProvider)
	{
		super.init(cell, selectionModel, dataProvider);
		// The change handler and the selected-items panel both use the same model that super.init
		// gave to the popup.
		selectionModel.addSelectionChangeHandler(new MultiSelectionChangeHandler());
		selectedItemsPanel = new SelectedItemsWidget<T>(selectionModel);
		addToOuterPanel(selectedItemsPanel);
	}

	@Override
	protected void showValue()
	{
		setNoElementsIfEmpty();
	}

	@Override
	protected void refreshValue(SelectedValueDtObject selectedObject)
	{
		// Script-selected values replace the current ones only when something is already selected
		// and the change flag is set; this setValue fires no value event.
		if (!CollectionUtils.isEmpty(getValue()) && selectedObject.isChange())
		{
			setValue((Collection<T>)(Collection<?>)selectedObject.getValues());
		}
	}
}
