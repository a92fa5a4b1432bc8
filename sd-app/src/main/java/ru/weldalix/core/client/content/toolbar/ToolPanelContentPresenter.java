/*
 * Concrete tool panel presenter that binds the base panel logic to a plain ToolPanelDisplay. Its
 * constructor is the injection point, so the display, event bus and content factory come from the
 * injector.
 */
package ru.weldalix.core.client.content.toolbar;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.factory.ContentFactory;
import ru.weldalix.core.client.content.toolbar.display.ToolPanelDisplay;

/**
 * Представитель для работы с панелью инструментов
 */
public class ToolPanelContentPresenter<R extends Context>
        extends ToolPanelContentPresenterBase<R, ToolPanelDisplay>
{

    /**
     * Passes the injected parts straight to the base class, which adds the panel style to the
     * display.
     */
    @Inject
    public ToolPanelContentPresenter(ToolPanelDisplay display, EventBus eventBus, ContentFactory<R> factory)
    {
        super(display, eventBus, factory);
    }

}
