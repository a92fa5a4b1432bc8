/*
 * Presents a separator in whichever display it is injected with and hands dragging over to a
 * ToolDNDController. The controller is built from the display during method injection, receives
 * the same content and context in init, and is registered as a child presenter on bind so that it
 * binds together with this presenter.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.separator;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.toolbar.DraggableToolDisplay;
import ru.weldalix.core.client.content.toolbar.ToolDNDController;
import ru.weldalix.core.client.content.toolbar.ToolDNDControllerFactory;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Отображение сепаратора панели инструментов.
 */
public class ToolSeparatorPresenter<D extends DraggableToolDisplay, R extends UIContext> extends AbstractContentPresenter<D, ToolSeparator, R>
{
    private ToolDNDController<R> dndController;

    /**
     * Конструктор.
     */
    @Inject
    public ToolSeparatorPresenter(D display, EventBus eventBus)
    {
        super(display, eventBus, "separator");
    }

    @Override
    public void init(ToolSeparator content, R context)
    {
        super.init(content, context);
        // Relies on method injection having already run, which happens before the injector hands
        // out the instance.
        dndController.init(content, context);
    }

    /*
     * Связывается с классом, который реально перетаскивает инструменты.
     *
     * @param dndControllerFactory
     *            Фабрика для получения ссылки на класс, который оперирует перетаскиваемым объектом.
     */
    @Inject
    public void initDNDController(ToolDNDControllerFactory<R> dndControllerFactory)
    {
        // Ties the controller to this presenter's display.
        dndController = dndControllerFactory.create(getDisplay());
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        registerChildPresenter(dndController);
    }
}
