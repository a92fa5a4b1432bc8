/*
 * Maps cell preview events of the single-select list to selection actions. Selectable items get
 * the default manager's usual handling and all other items are ignored.
 */
package ru.weldalix.core.client.widgets.select.selmodel.single;

import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.select.SelectItem;
import ru.weldalix.core.client.widgets.select.selmodel.SelectListEventTranslator;

/**
 * Обрабатывает события в случае простого выбора
 **/
@Singleton
public class SelectListEventTranslatorSingleImpl implements SelectListEventTranslator<SingleSelectionModel<SelectItem>>{
	
	 
	@Override
	public boolean clearCurrentSelection(CellPreviewEvent<SelectItem> event){
		// Returning false means this translator never asks the manager to clear the current
		// selection.
		return false;
	}
	
	
	@Override
	public DefaultSelectionEventManager.SelectAction translateSelectionEvent(CellPreviewEvent<SelectItem> event){
		// The null check comes first, so isSelectable is never called on a missing value.
		boolean selectable = event.getValue()!=null && event.getValue().isSelectable();
		// DEFAULT leaves selection to the manager's normal behaviour, whereas the multi-select
		// translator uses TOGGLE.
		return	selectable ?DefaultSelectionEventManager.SelectAction.DEFAULT:DefaultSelectionEventManager.SelectAction.IGNORE;
	}

}
