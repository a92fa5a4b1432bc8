/*
 * A draggable content display whose main panel holds one injected flow panel. The inherited label
 * goes into that panel first, and ReportContentPresenter later inserts the parameters form ahead
 * of it at index 0.
 */
package ru.weldalix.reports.client.metainfoadmin.content;

import com.google.gwt.user.client.ui.FlowPanel;

import javax.inject.Inject;

import ru.weldalix.metainfoadmin.client.common.content.ActionContentPanelDisplayFactory;
import ru.weldalix.metainfoadmin.client.common.content.DraggableContentDisplay;

public class ReportContentDisplayImpl
        extends DraggableContentDisplay
        implements ReportContentDisplay
{
    FlowPanel container;

    @Inject
    public ReportContentDisplayImpl(ActionContentPanelDisplayFactory displayFactory, FlowPanel container)
    {
        super(displayFactory);
        this.container = container;
        container.add(label);
        addToMainPanel(container);
    }

    @Override
    public FlowPanel getContainer()
    {
        return container;
    }

}
