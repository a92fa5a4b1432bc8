/*
 * Base presenter of the advanced list's "Parameters" tool that adds drag-and-drop support through
 * a child DND controller. The controller is created by the injected initDNDController method,
 * receives the same content and context in init, and is registered as a child presenter in onBind.
 * Init and onBind therefore both need method injection to have run first.
 */
package ru.weldalix.objectlist.client.toolbar;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.toolbar.DraggableToolDisplay;
import ru.weldalix.core.client.content.toolbar.ToolDNDController;
import ru.weldalix.core.client.content.toolbar.ToolDNDControllerFactory;
import ru.weldalix.core.client.content.toolbar.display.AdvlistPrsSelectToolDisplay;
import ru.weldalix.metainfo.shared.ui.AdvlistPrsSelectTool;
import ru.weldalix.objectlist.client.ObjectListContext;

/**
 * Представление инструмента "Параметры"
 * Используется в расширенном списке.
 */
public class AdvlistPrsSelectToolPresenterBase<R extends ObjectListContext>
        extends AbstractContentPresenter<AdvlistPrsSelectToolDisplay, AdvlistPrsSelectTool, R>
        implements AdvlistPrsSelectToolPresenter<R>
{

    /**
     * Главный контроллер DND
     */
    private ToolDNDController<R> dndController;

    /**
     * Конструктор
     *
     * @param display
     * @param eventBus
     */
    protected AdvlistPrsSelectToolPresenterBase(AdvlistPrsSelectToolDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "AdvlistPrsSelectTool");
        // The display is bound as soon as the presenter is constructed, before any init or onBind.
        display.bind();
    }

    @Override
    public void init(AdvlistPrsSelectTool content, R context)
    {
        super.init(content, context);
        dndController.init(content, context);
    }

    @Inject
    public void initDNDController(ToolDNDControllerFactory<R> dndControllerFactory)
    {
        // The cast requires the display to implement DraggableToolDisplay.
        dndController = dndControllerFactory.create((DraggableToolDisplay)getDisplay());
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        registerChildPresenter(dndController);
    }

}
