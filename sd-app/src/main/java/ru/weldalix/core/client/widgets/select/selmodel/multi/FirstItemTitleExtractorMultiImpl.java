package ru.weldalix.core.client.widgets.select.selmodel.multi;

import com.google.gwt.view.client.MultiSelectionModel;
import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.select.SelectItem;
import ru.weldalix.core.client.widgets.select.selmodel.FirstItemTitleExtractor;

/**
 *реализация получения первого элемента в списке для множественного выбора
 **/
@Singleton
public class FirstItemTitleExtractorMultiImpl implements FirstItemTitleExtractor<MultiSelectionModel<SelectItem>>{
	
	/**
	 * Для множественного выбора всегда возвращает пустую строку
	 */
	@Override
	public String apply(SelectItem input)
	{
		// The title is never taken from the item in multiple selection, so the input is not read
		// and may be any item.
		return "";
	}
	
}
