/*
 * Draggable content display that holds the current list presentation inside a wide FlowPanel and
 * replaces the previous presentation whenever a new one is set.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist;

import com.google.gwt.user.client.ui.FlowPanel;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfoadmin.client.common.content.ActionContentPanelDisplayFactory;
import ru.weldalix.metainfoadmin.client.common.content.DraggableContentDisplay;

/**
 * Базовая реализация {@link ObjectListContentDisplay}
 */
public class ObjectListContentDisplayImpl extends DraggableContentDisplay implements ObjectListContentDisplay
{

    private FlowPanel outer = new FlowPanel();
    Display presentation;
    String baseDebugId;

    @Inject
    public ObjectListContentDisplayImpl(ActionContentPanelDisplayFactory displayFactory)
    {
        super(displayFactory);
        outer.addStyleName(WidgetResources.INSTANCE.additional().wide());
        addChildWidget(outer);
    }

    @Override
    public void setPresentationDisplay(Display presentation)
    {
        // При замене представления убираем предыдущий дисплей из контентной области
        DebugIdBuilder.ensureDebugId(presentation, "presentation");
        // The first call finds no previous presentation; later calls detach the old widget so only
        // one list view remains in outer.
        if (null != this.presentation)
        {
            this.presentation.asWidget().removeFromParent();
        }
        this.presentation = presentation;
        outer.add(presentation);
    }

    @Override
    protected void onEnsureDebugId(String baseID)
    {
        // Stores the base id and gives outer its debug id before delegating to the parent class.
        baseDebugId = baseID;
        DebugIdBuilder.ensureDebugId(outer, "outer");
        super.onEnsureDebugId(baseID);
    }
}
