/*
 * Flat, always-visible list of SelectItem rows that holds at most one selected row and exposes the
 * code of that row as a string value. Rows go into the injected provider's list and into a map
 * keyed by code, which setValue uses to find the row to select. init builds the CellList from the
 * injected cell factory, resources, selection model and preview handler, then connects it to the
 * provider. A selection change fires a ValueChangeEvent carrying the new code. init must be called
 * before any method that touches the list.
 */
package ru.weldalix.core.client.widgets.select.flat;

import com.google.common.collect.Maps;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.cellview.client.CellList;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SingleSelectionModel;

import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.widgets.select.ListDataProviderWithFilter;
import ru.weldalix.core.client.widgets.select.SelectItem;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectDisplay;
import ru.weldalix.core.client.widgets.select.selmodel.SelectListCellFactory;

public class FlatSelectListWidget<M extends SingleSelectionModel<SelectItem>>
    extends Composite
    implements HasValue<String>, HasEnabled, Focusable
{
	@Inject
	SelectListCellFactory<M> cellFactory;
	@Inject
	FlatSelectListResources resources;
	@Inject
	ListDataProviderWithFilter provider;
	@Inject
	@Named(PopupListSelectDisplay.POPUP_LIST_SELECTION_HANDLER)
	CellPreviewEvent.Handler<SelectItem> selectionEventHandler;
	@Inject
	M selectionModel;

	private CellList<SelectItem> list;
	/**
	 * Lookup from code to row for setValue. A repeated code overwrites its map entry while both
	 * rows stay in the provider list, so setValue then selects the later row.
	 */
	private final Map<String, SelectItem> items = Maps.newHashMap();

	/**
	 * Добавить элемент в список
	 *
	 * @param code - код
	 * @param itemLevel значение отступа
	 */
	public void addItem(String title, String code, boolean selectable, int itemLevel, @Nullable String className)
	{
		SelectItem selectItem = new SelectItem(title, code, selectable, itemLevel, className);
		// The map and the provider list are filled together so a row can be both shown and found
		// by its code.
		this.items.put(code, selectItem);
		this.provider.getList()
		 .add(selectItem);
	}

	@Override
	public HandlerRegistration addValueChangeHandler(ValueChangeHandler<String> handler)
	{
		return this.addHandler(handler, ValueChangeEvent.getType());
	}

	/**
	 * Очистить список
	 */
	public void clear()
	{
		// Both containers are cleared together to keep the code lookup in step with the shown
		// rows.
		this.items.clear();
		this.provider.getList()
		 .clear();
	}

	public void flush()
	{
		this.provider.flush();
		this.list.getRowContainer();
	}

	@Override
	public int getTabIndex()
	{
		return this.list.getTabIndex();
	}

	@Override
	public String getValue()
	{
		// Returns null if nothing is selected.
		SelectItem selected = this.selectionModel.getSelectedObject();
		return selected == null ? null : selected.getCode();
	}

	/**
	 * Провинициализировать список
	 */
	public void init()
	{
		// Injects the stylesheet into the page before the list that uses its classes is created.
		this.resources.cellListStyle()
		 .ensureInjected();
		// Until this runs the list field is null, so tab index, focus, access key and flush calls
		// made before init throw NullPointerException.
		this.list = new CellList<SelectItem>(this.cellFactory.create(this.selectionModel), this.resources);
		this.list.setSelectionModel(this.selectionModel, this.selectionEventHandler);

		FlowPanel outer = new FlowPanel();
		this.selectionModel.addSelectionChangeHandler(new SelectionChangeEvent.Handler()
		{
			@Override
			public void onSelectionChange(SelectionChangeEvent event)
			{
				
				// Carries the new code, or null once the row is deselected.
				ValueChangeEvent.fire(FlatSelectListWidget.this, getValue());
			}
		});
		this.provider.addDataDisplay(this.list);
		outer.add(this.list);
		this.initWidget(outer);
	}

	@Override
	public boolean isEnabled()
	{
		return false;
	}

	@Override
	public void setAccessKey(char key)
	{
		this.list.setAccessKey(key);
	}

	@Override
	public void setEnabled(boolean enabled)
	{}

	@Override
	public void setFocus(boolean focused)
	{
		this.list.setFocus(focused);
	}

	@Override
	public void setTabIndex(int index)
	{
		this.list.setTabIndex(index);
	}

	@Override
	public void setValue(String value)
	{
		this.setValue(value, false);
	}

	@Override
	public void setValue(String value, boolean fireEvents)
	{
		// An unknown code finds no row, and the null from the map lookup is passed to the
		// selection model as is.
		this.selectionModel.setSelected(this.items.get(value), true);

	}
}
