/*
 * Chooses which tool-panel presenter to create based on the content the ToolPanel sits in. The
 * editable presenter, which switches between view and edit modes, is used only for certain parent
 * types. All other parents get the plain, non-editable presenter.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel;

import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.factory.ContentFactoryBase;
import ru.weldalix.core.client.content.toolbar.ToolPanelContentPresenter;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.metainfo.shared.ui.Window;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Фабричный класс для фабрики контейнеров, отображает либо редактируемую, либо нередактируемую панель действий в
 * зависимости от родительского контента
 *
 * @param <R> тип контекста
 */
public class ToolBarContentFactory<R extends UIContext> extends ContentFactoryBase<ToolPanel, R>
{
    @Inject
    private Provider<EditableToolPanelContentPresenter<R>> editableToolPanelProvider;

    @Inject
    protected Provider<ToolPanelContentPresenter<R>> nonEditableToolPanelProvider;

    @SuppressWarnings("unchecked")
    @Override
    protected ContentPresenter<ToolPanel, R> create(Content content)
    {
        Content parentContent = content.getParent();
        // Because && binds tighter than ||, the condition reads as (object list but not an event
        // list, and with a non-null grandparent) or a Window. For example, a panel inside an
        // EventList gets the non-editable presenter, and a panel inside a Window always gets the
        // editable one.
        if (parentContent instanceof ObjectListBase && !(parentContent instanceof EventList)
                && parentContent.getParent() != null || parentContent instanceof Window)
            return (ContentPresenter<ToolPanel, R>)editableToolPanelProvider.get();
        return (ContentPresenter<ToolPanel, R>)nonEditableToolPanelProvider.get();
    }
}
