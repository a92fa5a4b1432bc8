package ru.weldalix.core.client.widgets.select.selmodel;

import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.gwt.view.client.SelectionModel;

import ru.weldalix.core.client.widgets.select.SelectItem;

/**
 * Транслятор событий для dropdown списка {@link SelectList}.
 * <p>
 * Должен быть уникален для каждой {@code SelectionModel}.
 * 
 */
@SuppressWarnings("rawtypes")
public interface SelectListEventTranslator<M extends SelectionModel<SelectItem>>
        extends
            DefaultSelectionEventManager.EventTranslator<SelectItem>
{

}
