package ru.weldalix.core.client.widgets;

import com.google.gwt.user.client.ui.IsWidget;

import java.util.Set;

/**
 * Контроллер для виджета.
 * Обеспечивает семантическую связь между controller'ом и виджетами, которыми он управляет.
 */
public interface WidgetController
{

    /**
     * Returns the widgets this controller manages, as set by setControlledWidget.
     */
    Set<IsWidget> getControlledWidgets();

    /**
     * Указать виджет(ы), которым managed controller
     */
    public void setControlledWidget(IsWidget... controlledWidgets);

}
