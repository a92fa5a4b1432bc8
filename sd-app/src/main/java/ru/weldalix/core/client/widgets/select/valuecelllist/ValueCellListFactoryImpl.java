package ru.weldalix.core.client.widgets.select.valuecelllist;

import com.google.common.base.Predicate;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.text.shared.Renderer;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.ProvidesKey;

import ru.weldalix.core.client.tree.selection.FilteredMultiSelectionModel;

/**
 * Реализация {@link ValueCellListFactory}.
 *
 * @param <T> - тип значений списка
 */
public class ValueCellListFactoryImpl<T> implements ValueCellListFactory<T>
{
	@Override
	@SuppressWarnings("unchecked")
	public ValueCellList<T> create(Renderer<? super T> renderer, ProvidesKey<? super T> keyProvider, Predicate<? super T> selectablePredicate)
	{
		//тип нужно создавать так, чтобы тип ячейки был тот же, что и у модели
		MultiSelectionModel<T> selectionModel = new FilteredMultiSelectionModel<T>((ProvidesKey<T>)keyProvider, (Predicate<T>)selectablePredicate);
		// The casts narrow the wildcard types to T; they are unchecked, so the arguments must
		// accept T.
		Cell<T> cell = new ValueCellListCell<T>(selectionModel, (Renderer<T>) renderer, (ProvidesKey<T>) keyProvider,
				(Predicate<T>) selectablePredicate);
		return new ValueCellList<T>(cell, selectionModel, (Predicate<T>) selectablePredicate);
	}
}
