/*
 * Writes the title of the item passed to selectFirst into the list widget's selected-item field,
 * using the extractor injected for the same model type.
 */
package ru.weldalix.core.client.widgets.select.selmodel;

import com.google.gwt.view.client.SelectionModel;
import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.select.SelectItem;
import ru.weldalix.core.client.widgets.select.features.FeatureControllerImpl;

/**
 * Реализация функционала первого выбранного по умолчанию для SelectList в случае когда выбор 1.
 * 
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SelectFirstFeatureControllerImpl<M extends SelectionModel<SelectItem>> extends FeatureControllerImpl<M>
        implements
            SelectFirstFeatureController<M>
{
    @Inject
    FirstItemTitleExtractor<M> titleExtractor;

    @Override
    public void selectFirst(SelectItem si)
    {
        // Only the shown text changes; the selection model is left untouched.
        selectListWidget.getSelectedItem().setText(titleExtractor.apply(si));
    }
}
