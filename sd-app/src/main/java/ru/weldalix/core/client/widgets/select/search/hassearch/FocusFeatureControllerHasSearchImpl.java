/*
 * Focus controller for selects marked HasSearch. After the inherited bind hides the clear icon, it
 * registers a handler so that each focus event on the selected-item field recomputes the icon's
 * visibility through the inherited onFocus.
 */
package ru.weldalix.core.client.widgets.select.search.hassearch;

import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;

import ru.weldalix.core.client.widgets.select.search.FocusFeatureControllerImpl;

public class FocusFeatureControllerHasSearchImpl extends FocusFeatureControllerImpl<HasSearch>
{
    private class SelectFocusHandler implements FocusHandler
    {
        @Override
        public void onFocus(FocusEvent event)
        {
            FocusFeatureControllerHasSearchImpl.this.onFocus();
        }
    }

    @Override
    public void bind()
    {
        super.bind();

        selectListWidget.getSelectedItem().addFocusHandler(new SelectFocusHandler());
    }
}
