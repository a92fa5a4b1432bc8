/*
 * Shows a tool panel in the admin editor, reusing the base tool panel presenter and adding one
 * behavior: a click on the display's edit anchor fires a SetToolBarModeEvent on the event bus. The
 * injected display, bus and content factory are passed straight to the base constructor.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.view;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import ru.weldalix.core.client.content.factory.ContentFactory;
import ru.weldalix.core.client.content.toolbar.ToolPanelContentPresenterBase;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.SetToolBarModeEvent;

/**
 * Отображает инструментальную панель
 * @param <R> информация о текущем окне админки
 */
public class ToolPanelContentPresenterView<R extends UIContext> 
    extends ToolPanelContentPresenterBase<R, ToolPanelDisplayView>
{
    /**
     * Создает контент инструментальной панели
     * @param display отображение инструментальной панели
     * @param eventBus событийная шина
     * @param contentFactory фабрика контента
     */
    @Inject
    public ToolPanelContentPresenterView(ToolPanelDisplayView display, EventBus eventBus, ContentFactory<R> contentFactory)
    {
        super(display, eventBus, contentFactory);
    }
    
    @Override
    protected void onBind()
    {
        // Base binding runs first, then the edit anchor's click handler is attached.
        super.onBind();
        getDisplay().getEditIcon().addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // The event carries this presenter's tool panel content, so handlers learn which
                // panel the click came from.
                eventBus.fireEvent(new SetToolBarModeEvent(getContent()));
            }
        });
    }
}
