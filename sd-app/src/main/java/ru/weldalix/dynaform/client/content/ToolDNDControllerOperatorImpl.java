/*
 * Operator-side drag-and-drop controller for tools. It is a content presenter bound to a draggable
 * tool display and `Tool` metadata, and it adds no behaviour of its own. Each instance gets its
 * display through assisted injection, while the event bus comes from the injector.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.toolbar.DraggableToolDisplay;
import ru.weldalix.core.client.content.toolbar.ToolDNDController;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.shared.ui.Tool;

/**
 * Контроллер перетаскивания инструментов для интерфейса оператора.
 */
public class ToolDNDControllerOperatorImpl<R extends DynaContext>
        extends AbstractContentPresenter<DraggableToolDisplay, Tool, R> implements ToolDNDController<R>
{
    @Inject
    public ToolDNDControllerOperatorImpl(@Assisted DraggableToolDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "");
    }
}
