/*
 * Gives single-select lists the item's title unchanged as the extracted text.
 */
package ru.weldalix.core.client.widgets.select.selmodel.single;

import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.select.SelectItem;
import ru.weldalix.core.client.widgets.select.selmodel.FirstItemTitleExtractor;

/**
 *реализация получения первого элемента в списке для простого выбора
 **/
@Singleton
public class FirstItemTitleExtractorSingleImpl implements FirstItemTitleExtractor<SingleSelectionModel<SelectItem>>{

	@Override
	public String apply(SelectItem input)
	{
		// There is no null check, so a null input throws NullPointerException.
		return input.getTitle();
	}

}
