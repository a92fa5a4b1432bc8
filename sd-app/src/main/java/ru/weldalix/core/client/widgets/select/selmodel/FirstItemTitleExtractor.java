/*
 * Function from SelectItem to display title, typed by selection model so each model type gets its
 * own binding.
 */
package ru.weldalix.core.client.widgets.select.selmodel;

import com.google.common.base.Function;
import com.google.gwt.view.client.SelectionModel;

import ru.weldalix.core.client.widgets.select.SelectItem;

@SuppressWarnings({"rawtypes"})
public interface FirstItemTitleExtractor<M extends SelectionModel<SelectItem>> extends Function<SelectItem, String>
{
}
