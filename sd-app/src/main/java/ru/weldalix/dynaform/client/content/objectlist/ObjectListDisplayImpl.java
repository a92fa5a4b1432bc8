/*
 * Holds a list presentation and a tool panel in one wide vertical panel, which is added as this
 * display's child widget.
 */
package ru.weldalix.dynaform.client.content.objectlist;

import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.VerticalPanel;

import ru.weldalix.core.client.content.AbstractContentDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.dynaform.client.DynaContext;

public class ObjectListDisplayImpl extends AbstractContentDisplay<DynaContext> implements ObjectListDisplay
{
    Display presentation;
    Panel panel = new VerticalPanel(); 

    public ObjectListDisplayImpl()
    {
        panel.addStyleName(WidgetResources.INSTANCE.additional().wide());
        addChildWidget(panel);
    }

    @Override
    public void setListPresentationDisplay(Display presentation)
    {
        // Replacing the presentation first detaches the previous one, so only the latest
        // presentation stays in the panel. The tool panel, by contrast, is appended again on every
        // call.
        if(null != this.presentation)
        {
            this.presentation.asWidget().removeFromParent();
        }
        this.presentation = presentation;
        getPanel().add(presentation);
    }

    @Override
    public void setToolPanel(Display toolPanel)
    {
        getPanel().add(toolPanel);
    }

    private Panel getPanel()
    {
        return panel;
    }
}
