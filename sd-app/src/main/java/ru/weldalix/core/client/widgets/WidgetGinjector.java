/*
 * GIN injector built from WidgetGinModule. Besides the tree and column injectors it inherits, it
 * hands out WidgetResources and declares the factory for date-interval widgets.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.inject.client.GinModules;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.widgets.columns.ColumnsGinjector;
import ru.weldalix.core.client.widgets.datepicker.HasTimeRoundingMode;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeGinjector;

@GinModules (WidgetGinModule.class)
public interface WidgetGinjector extends ValueCellTreeGinjector, ColumnsGinjector
{
    /**
     * Ресурсы со стилями, картинками и т.п. для виджетов
     */
    public WidgetResources widgetResources();

    // The "from" and "to" names tell apart the two assisted parameters of the same type, so each
    // reaches the matching constructor argument.
    interface DateIntervalTwoBoxesWidgetFactory
    {
        DateIntervalTwoBoxesWidget create(@Assisted ("from") HasTimeRoundingMode fromTrm,
                                          @Assisted ("to") HasTimeRoundingMode toTrm);
    }
}
