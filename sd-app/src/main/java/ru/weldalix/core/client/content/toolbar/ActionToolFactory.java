/*
 * Chooses the presenter for an ActionTool from its presentation type. The choice is a pushable
 * button, a plain button or a link display, each obtained from an injected provider.
 */
package ru.weldalix.core.client.content.toolbar;

import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.factory.ContentFactoryBase;
import ru.weldalix.core.client.content.toolbar.display.LinkToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.PushableButtonToolDisplay;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Tool;

/**
 * @param <T> исходный тип инструмента
 * @param <R> исходный тип контекста
 */
public class ActionToolFactory<T extends ActionTool, R extends Context> extends ContentFactoryBase<T, R>
{
    @Inject
    private Provider<ActionToolPresenter<R, LinkToolDisplay>> linkActionToolPresenterProvider;

    @Inject
    private Provider<ActionToolPresenter<R, PushableButtonToolDisplay>> pushableActionToolPresenterProvider;

    @Inject
    private Provider<ActionToolPresenter<R, ButtonToolDisplay>> buttonActionToolPresenterProvider;

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected ContentPresenter<T, R> create(Content content)
    {
        // Types in Tool.PUSH_PRESENTATIONS are checked first, so a type also listed in
        // DEFAULT_PRESENTATIONS still gets the pushable presenter. Only the exact code "link"
        // yields the link presenter; any other unlisted type throws IllegalArgumentException
        // carrying the content uuid.
        ActionTool actionTool = (ActionTool)content;

        if(Tool.PUSH_PRESENTATIONS.contains(actionTool.getPresentationType()))
        {
            // The raw cast adapts the provider's presenter type to ContentPresenter<T, R>.
            return (ContentPresenter)pushableActionToolPresenterProvider.get();
        }
        if(Tool.DEFAULT_PRESENTATIONS.contains(actionTool.getPresentationType()))
        {
            return (ContentPresenter)buttonActionToolPresenterProvider.get();
        }
        else if("link".equals(actionTool.getPresentationType()))
        {
            return (ContentPresenter)linkActionToolPresenterProvider.get();
        }
        throw new IllegalArgumentException("bad tool prs code " + content.getUuid());
    }
}
