package ru.weldalix.core.client.content.toolbar;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.metainfo.shared.ui.ChangeStateTool;

/**
 * @param <T> тип отображения
 * @param <R> тип контекста
 */
public class ChangeStateToolPresenter<T extends ButtonToolDisplay, R extends Context>
        extends AbstractActionToolPresenter<R, T, ChangeStateTool>
{

    /**
     * @param display отображение
     * @param eventBus шина событий
     */
    @Inject
    public ChangeStateToolPresenter(T display, EventBus eventBus, ActionHandlerRegistry registry)
    {
        // Debug prefix used for this presenter type.
        super(display, eventBus, registry, "ChangeStateTool");
    }
}
