/*
 * Concrete action-tool presenter for any button-like display. It only adds a display refresh after
 * binding.
 */
package ru.weldalix.core.client.content.toolbar;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.display.buttons.AbstractButtonToolDisplay;
import ru.weldalix.metainfo.shared.ui.ActionTool;

/**
 * @param <T_CONTEXT> тип контекста
 * @param <T_DISPLAY> тип отображения
 */
public class ActionToolPresenter<T_CONTEXT extends Context, T_DISPLAY extends AbstractButtonToolDisplay<?>>
        extends AbstractActionToolPresenter<T_CONTEXT, T_DISPLAY, ActionTool>
{
    /**
     * @param display отображение
     * @param eventBus шина событий
     */
    @Inject
    public ActionToolPresenter(T_DISPLAY display, EventBus eventBus, ActionHandlerRegistry registry)
    {
        super(display, eventBus, registry, "ActionTool");
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // Runs after super.onBind, so the handler has already been looked up and visibility can
        // follow it.
        refreshDisplay();
    }
}
