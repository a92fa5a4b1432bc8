/*
 * Draggable content display that shows its label in the main panel and holds the presentation
 * widgets in the outer panel. The presenter removes both presentation widgets before it adds one,
 * so only the selected presentation is shown.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems;

import com.google.gwt.user.client.ui.IsWidget;

import javax.inject.Inject;

import ru.weldalix.metainfoadmin.client.common.content.ActionContentPanelDisplayFactory;
import ru.weldalix.metainfoadmin.client.common.content.DraggableContentDisplay;

public class MassProblemsContentDisplayImpl extends DraggableContentDisplay implements MassProblemsContentDisplay
{
    @Inject
    public MassProblemsContentDisplayImpl(ActionContentPanelDisplayFactory displayFactory)
    {
        super(displayFactory);
        addToMainPanel(label);
    }

    @Override
    public void addWidget(IsWidget widget)
    {
        outer.add(widget);
    }

    @Override
    public void removeWidget(IsWidget widget)
    {
        outer.remove(widget);
    }
}
