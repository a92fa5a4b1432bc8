/*
 * Base presenter of the advanced list's event filter tool with drag-and-drop support through a
 * child DND controller. initDNDController, run by injection, creates the controller from the
 * display; init passes it the tool content and context, and onBind registers it as a child
 * presenter, so both rely on injection having happened first. Unlike the Parameters tool base, the
 * display is not bound in the constructor.
 */
package ru.weldalix.objectlist.client.toolbar;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.toolbar.DraggableToolDisplay;
import ru.weldalix.core.client.content.toolbar.ToolDNDController;
import ru.weldalix.core.client.content.toolbar.ToolDNDControllerFactory;
import ru.weldalix.core.client.content.toolbar.display.EventFilterToolDisplay;
import ru.weldalix.metainfo.shared.ui.EventFilterTool;
import ru.weldalix.objectlist.client.ObjectListContext;

/**
 * Презентер инструмента фильтра событий для расширенного списка
 */
public class EventFilterToolPresenterBase<R extends ObjectListContext>
        extends AbstractContentPresenter<EventFilterToolDisplay, EventFilterTool, R>
        implements EventFilterToolPresenter<R>
{

    /**
     * Главный контроллер DND
     */
    private ToolDNDController<R> dndController;

    /**
     * Конструктор
     *
     * @param display - представление
     * @param eventBus - шина событий
     */
    @Inject
    public EventFilterToolPresenterBase(EventFilterToolDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "EventFilterTool");
    }

    @Override
    public void init(EventFilterTool content, R context)
    {
        super.init(content, context);
        dndController.init(content, context);
    }

    @Inject
    public void initDNDController(ToolDNDControllerFactory<R> dndControllerFactory)
    {
        // The display must implement DraggableToolDisplay or this cast fails.
        dndController = dndControllerFactory.create((DraggableToolDisplay)getDisplay());
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        registerChildPresenter(dndController);
    }

}
