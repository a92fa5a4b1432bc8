/*
 * Maps cell preview events of the multi-select list to selection actions. Selectable items toggle
 * and all other items are ignored, and the current selection is never cleared.
 */
package ru.weldalix.core.client.widgets.select.selmodel.multi;

import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.select.SelectItem;
import ru.weldalix.core.client.widgets.select.selmodel.SelectListEventTranslator;

/**
 * Обрабатывает события в случае множественного выбора
 **/
@Singleton
public class SelectListEventTranslatorMultiImpl implements SelectListEventTranslator<MultiSelectionModel<SelectItem>>{
	 
	@Override
	public boolean clearCurrentSelection(CellPreviewEvent<SelectItem> event){
		// Returning false keeps earlier picks when another item is clicked.
		return false;
	}
	
	
	@Override
	public DefaultSelectionEventManager.SelectAction translateSelectionEvent(CellPreviewEvent<SelectItem> event){
		// A null value or a non-selectable item gives IGNORE. Otherwise TOGGLE flips whether the
		// item is selected.
		return	event.getValue()!=null && event.getValue().isSelectable() ?DefaultSelectionEventManager.SelectAction.TOGGLE:DefaultSelectionEventManager.SelectAction.IGNORE;
	}

}
