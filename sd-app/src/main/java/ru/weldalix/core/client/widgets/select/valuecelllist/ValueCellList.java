package ru.weldalix.core.client.widgets.select.valuecelllist;

import com.google.common.base.Predicate;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.user.cellview.client.CellList;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.gwt.view.client.Range;
import com.google.gwt.view.client.RowCountChangeEvent;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SetSelectionModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Список с возможностью выбора нескольких значений фиксированного набора.
 * <br>Пример задания фиксированного набора {@link ValueCellList#setAcceptableValues(Collection)}
 * 	 используется {@link CellList}
 *
 * @param <T> тип значений списка
 */
public class ValueCellList<T>
		extends Composite
		implements HasValueOrThrow<Collection<T>>, HasEnabled, Focusable
{
	/**
	 * Стили для списка
	 */
	public static interface Style extends CellList.Style
	{
		//
	}

	/**
	 * Интерфейс ресурсов
	 */
	public static interface Resources extends CellList.Resources
	{
		@ClientBundle.Source("ValueCellList.css")
		Style cellListStyle();
	}

	/**
	 * Класс для обработки множественного выбора с учётом селектабельности ячеек
	 */
	private class SelectionEventTranslator implements DefaultSelectionEventManager.EventTranslator<T>
	{
		private final Predicate<T> selectablePredicate;
		
		public SelectionEventTranslator(Predicate<T> selectablePredicate)
		{
			this.selectablePredicate = selectablePredicate;
		}
		
		/**
		 * Не очищает текущее выделение при нажатии на ячейку.
		 */
		@Override
		public boolean clearCurrentSelection(CellPreviewEvent<T> event)
		{
			// Clicking a cell never drops the other selected values.
			return false;
		}

		/**
		 * В зависимости от того доступна ли ячейка для выбора (проверка применения условия к значению) и включен ли виджет
		 * выполняются  действия:
		 * <br>
		 * <ul>
		 * <li>виджеты включен и ячейка может быть выбрана - выбор ячейки</li> 
		 * <li>остальные случаи - игнорирование события и ячейка не таккуется</li>
		 * </ul>
		 */
		@Override
		public DefaultSelectionEventManager.SelectAction translateSelectionEvent(CellPreviewEvent<T> event)
		{
			// The enabled flag is read at event time, so disabling only blocks new toggles and
			// does not change the current selection.
			if (enabled && selectablePredicate.apply(event.getValue()))
			{
				return DefaultSelectionEventManager.SelectAction.TOGGLE;
			}
			else
			{
				return DefaultSelectionEventManager.SelectAction.IGNORE;
			}
		}
	}

	private static final Resources RESOURCES = GWT.create(Resources.class);

	private final CellList<T> cellList;

	/** Пока ничего не выбрано, значение - пустой набор */
	private Collection<T> value = new ArrayList<T>();
	
	private boolean enabled = true;

	/**
	 * Создаёт список из ячеек
	 * 
	 * @param cell ячейка, которая будет использоваться для отображения
	 * @param selectionModel модель выбора, используемая в виджете
	 * @param selectablePredicate условие, при котором ячейка доступна для выбора (выполняет проверки на уровне событий).
	 */
	public ValueCellList(Cell<T> cell, SetSelectionModel<T> selectionModel, Predicate<T> selectablePredicate)
	{
		// Resources are created once and shared by all instances through the static field.
		cellList = new CellList<T>(cell, RESOURCES);
		cellList.setSelectionModel(
				selectionModel,
				DefaultSelectionEventManager.<T> createCustomManager(new SelectionEventTranslator(selectablePredicate)));
		initWidget(cellList);
		// Changes made by clicks are copied into the value without pushing them back into the
		// model, which avoids rebuilding the selection that caused the event.
		cellList.getSelectionModel().addSelectionChangeHandler(new SelectionChangeEvent.Handler()
		{
			@Override
			@SuppressWarnings("unchecked")
			public void onSelectionChange(SelectionChangeEvent event)
			{
				ValueCellList.this.setValue(((SetSelectionModel<T>) cellList.getSelectionModel()).getSelectedSet(), true, false);
			}
		});
		cellList.addRowCountChangeHandler(new RowCountChangeEvent.Handler()
		{
			@Override
			public void onRowCountChange(RowCountChangeEvent event)
			{
				// The visible range follows the row count so that all rows are shown at once
				// instead of in pages.
				cellList.setVisibleRange(new Range(0, event.getNewRowCount()));
			}
		});
	}

	@Override
	public HandlerRegistration addValueChangeHandler(ValueChangeHandler<Collection<T>> handler)
	{
		return addHandler(handler, ValueChangeEvent.getType());
	}

	@Override
	public int getTabIndex()
	{
		return cellList.getTabIndex();
	}

	@Override
	public Collection<T> getValue()
	{
		return value;
	}

	@Override
	public Collection<T> getValueOrThrow() throws ParseException
	{
		return getValue();
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Задаёт список докустных заначений, которые будут отображены
	 * @param values - список доступных значений. Все будут отображены
	 */
	public void setAcceptableValues(Collection<T> values)
	{
		// The row count is set as exact before the data so the range handler widens the visible
		// range to cover every value.
		cellList.setRowCount(values.size(), true);
		// A copy of the values is passed, so later changes to the caller's collection do not reach
		// the list.
		cellList.setRowData(0, new ArrayList<T>(values));
	}

	@Override
	public void setAccessKey(char key)
	{
		cellList.setAccessKey(key);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public void setFocus(boolean focused)
	{
		cellList.setFocus(focused);
	}

	@Override
	public void setTabIndex(int index)
	{
		cellList.setTabIndex(index);
	}

	@Override
	public void setValue(Collection<T> value)
	{
		setValue(value, true);
	}

	@Override
	public void setValue(Collection<T> value, boolean fireEvents)
	{
		setValue(value, fireEvents, true);
	}

	protected void setValue(Collection<T> value, boolean fireEvents, boolean needUpdateSelection)
	{
		Collection<T> current = getValue();
		
		// The same instance, or two nulls, counts as no change.
		if (current == value)
			return;
		
		if (null != current)
		{
			// Two collections with the same elements count as equal whatever their order, so no
			// event is fired; with no current value this check is skipped.
			if (CollectionUtils.subtract(value, current).isEmpty() 
					&& CollectionUtils.subtract(current, value).isEmpty())
				return;
		}
		this.value = value;
		@SuppressWarnings("unchecked")
		SetSelectionModel<? super T> selectionModel = (SetSelectionModel<? super T>) cellList.getSelectionModel();
		// The selection is rebuilt from the value only when the change did not come from the model
		// itself.
		if (needUpdateSelection)
		{
			selectionModel.clear();
			// A null value here throws once a current value was set, because the loop iterates
			// over it.
			for (T v : value)
			{
				selectionModel.setSelected(v, true);
			}
		}
		if (fireEvents)
		{
			// The event carries the stored collection itself.
			ValueChangeEvent.fire(this, value);
		}
	}
}
