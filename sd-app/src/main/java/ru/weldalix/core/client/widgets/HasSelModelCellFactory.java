package ru.weldalix.core.client.widgets;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.view.client.SelectionModel;

// -----------------------------------------------------------------------------
/**
 * Фабрика для ячеек таблиц, которые работают с моделями выделения
 */
public interface HasSelModelCellFactory<T, M extends SelectionModel<T>> 
{
	/**
	 * Создать ячейку
	 * 
	 * @param selModel модель выделения
	 * @return ячейка
	 */
	public Cell<T> create(M selModel);
}
// -----------------------------------------------------------------------------
