/*
 * Feature controller contract that shows a given item as the first choice, typed by selection
 * model so each model binds its own implementation.
 */
package ru.weldalix.core.client.widgets.select.selmodel;

import com.google.gwt.view.client.SelectionModel;

import ru.weldalix.core.client.widgets.select.SelectItem;
import ru.weldalix.core.client.widgets.select.features.FeatureController;

/**
 * Фича выбора первого элемента в мультивыборе для {@link SelectList}.
 * 
 */
@SuppressWarnings("rawtypes")
public interface SelectFirstFeatureController<M extends SelectionModel<SelectItem>> extends FeatureController<M>
{
    public void selectFirst(SelectItem si);
}
