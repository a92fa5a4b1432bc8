/*
 * Vertical panel for the class general info page: it injects the root styles once and appends
 * child widgets in order. Removing it from its parent destroys it.
 */
package ru.weldalix.metainfoadmin.client.attributes;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;

public class GeneralInfoClassDisplayImpl extends FlowPanel implements GeneralInfoClassDisplay
{
    @Inject
    public GeneralInfoClassDisplayImpl()
    {
        // Root styles are injected before any child is shown.
        WidgetResources.INSTANCE.root().ensureInjected();
    }

    @Override
    public void add(IsWidget widget)
    {
        // The cast picks FlowPanel's add(Widget) overload rather than calling this method again.
        // The argument must be a Widget instance.
        add((Widget)widget);
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public void startProcessing()
    {
    // nothing to do
    }

    @Override
    public void stopProcessing()
    {
    // nothing to do
    }
}
