/*
 * Factory making the dropdown cell for a given selection model; SelectListSelModelGinModule
 * generates its implementation per model type.
 */
package ru.weldalix.core.client.widgets.select.selmodel;

import com.google.gwt.view.client.SelectionModel;

import ru.weldalix.core.client.widgets.select.SelectItem;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectCell;

/**
 * Фабрика ячейки выпадающего списка {@link SelectList}.
 * 
 */
@SuppressWarnings("rawtypes")
public interface SelectListCellFactory<T extends SelectionModel<SelectItem>>
{
    public PopupListSelectCell<SelectItem> create(T selectionModel);
}
