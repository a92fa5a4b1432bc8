/*
 * Chooses the presenter for a ChangeStateTool: a link display for presentation type "link", and a
 * button display otherwise.
 */
package ru.weldalix.core.client.content.toolbar;

import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.factory.ContentFactoryBase;
import ru.weldalix.core.client.content.toolbar.display.LinkToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.metainfo.shared.ui.ChangeStateTool;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * @param <R> Исходный тип контекста
 */
public class ChangeStateToolFactory<R extends Context> extends ContentFactoryBase<ChangeStateTool, R>
{
    @Inject
    private Provider<ChangeStateToolPresenter<LinkToolDisplay, R>> linkChangeStateToolPresenterProvider;

    @Inject
    private Provider<ChangeStateToolPresenter<ButtonToolDisplay, R>> buttonChangeStateToolPresenterProvider;

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected ContentPresenter<ChangeStateTool, R> create(Content content)
    {
        ChangeStateTool tool = (ChangeStateTool)content;
        // No type is rejected here, unlike in ActionToolFactory: a null or unknown presentation
        // type falls through to the button presenter.
        if("link".equals(tool.getPresentationType()))
        {
            return (ContentPresenter)linkChangeStateToolPresenterProvider.get();
        }
        return (ContentPresenter)buttonChangeStateToolPresenterProvider.get();
    }
}
