/*
 * Extends the shared select-first controller for single-select lists. The base selectFirst step
 * runs first, and then the given item is selected in the inherited list widget.
 */
package ru.weldalix.core.client.widgets.select.selmodel.single;

import com.google.gwt.view.client.SingleSelectionModel;

import ru.weldalix.core.client.widgets.select.SelectItem;
import ru.weldalix.core.client.widgets.select.selmodel.SelectFirstFeatureControllerImpl;

/**
 * Предоставляет доступ к управлению тем как выбирается первый пункт.
 */
public class SelectFirstFeatureControllerHasSelectFirstImpl extends SelectFirstFeatureControllerImpl<SingleSelectionModel<SelectItem>>
{
	/* (non-Javadoc)
	 * @see ru.weldalix.core.client.widgets.select.selmodel.SelectFirstFeatureControllerImpl#selectFirst(ru.weldalix.core.client.widgets.select.SelectItem)
	 */
	@Override
	public void selectFirst(SelectItem si)
	{
		super.selectFirst(si);
		// Runs only after the base step has returned.
		selectListWidget.select(si, true);
	}
}
