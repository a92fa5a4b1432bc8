/*
 * Contract for the widget showing the field's value. AbstractSelectCellList calls init and
 * initSearch from its own methods of those names, reset on reset, onValid on validation events and
 * showValue for the no-elements message.
 */
package ru.weldalix.core.client.widgets.clselect;

import com.google.gwt.event.dom.client.HasAllFocusHandlers;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.widgets.WidgetStyleUpdater;

/**
 * Обвязка вокруг виджета, отображающего текущее значение поля.
 */
public interface IsSelectValueWidget extends IsWidget, HasEnabled, WidgetStyleUpdater.StyleUpdateAcceptor,
        HasAllFocusHandlers, Focusable
{
    public void init();

    public void initSearch();

    public void onValid(boolean valid);

    public void reset();

    public void showValue(String value);
}
