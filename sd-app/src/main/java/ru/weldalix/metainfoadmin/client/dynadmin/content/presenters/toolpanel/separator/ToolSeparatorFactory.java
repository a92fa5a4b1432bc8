/*
 * Picks the presenter for a separator by where it sits: under a toolbar whose own parent's uuid
 * begins with tools it gets the in-tools display, and anywhere else the in-content display.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.separator;

import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.factory.ContentFactoryBase;
import ru.weldalix.core.client.content.toolbar.display.ToolSeparatorInContentDisplay;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Фабрика сепараторов для редактируемой панели инструментов.
 */
public class ToolSeparatorFactory<R extends UIContext> extends ContentFactoryBase<ToolSeparator, R>
{
    @Inject
    private Provider<ToolSeparatorPresenter<ToolSeparatorInToolsDisplay, R>> inToolsPresenterProvider;
    @Inject
    private Provider<ToolSeparatorPresenter<ToolSeparatorInContentDisplay, R>> inContentPresenterProvider;

    @Override
    protected ContentPresenter<ToolSeparator, R> create(Content content)
    {
        ToolSeparator separator = (ToolSeparator) content;
        // Needs both a parent toolbar and a grandparent with a uuid; for example, a grandparent
        // uuid of toolsPanel selects the in-tools presenter, and any uuid not starting with tools
        // selects the in-content one.
        if (separator.getParent().getParent().getUuid().startsWith("tools"))
        {
            return inToolsPresenterProvider.get();
        }
        else
        {
            return inContentPresenterProvider.get();
        }
    }
}
