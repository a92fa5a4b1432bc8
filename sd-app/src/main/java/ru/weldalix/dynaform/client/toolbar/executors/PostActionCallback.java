/*
 * After an operation finishes with the changed objects, announces them on the injected bus as
 * edited and then as loaded. When the source content is an object list, it also tells that
 * content's context that the action ran, resets the selection, and asks the content to refresh.
 */
package ru.weldalix.dynaform.client.toolbar.executors;

import com.google.gwt.event.shared.EventBus;

import java.util.Set;

import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.toolbar.actions.ActionExecutedEvent;
import ru.weldalix.core.client.events.EditObjectEvent;
import ru.weldalix.core.client.events.ObjectLoadedEvent;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.UpdateAdvlistSelectionEvent;

/**
 * Служит для обновления экрана после выполнения операции.
 */
public class PostActionCallback extends ContextualCallback<Set<DtObject>>
{
    private final Content content;
    private final EventBus eventBus;

    public PostActionCallback(Content content, DynaContext context, EventBus eventBus)
    {
        super(context);
        this.content = content;
        this.eventBus = eventBus;
    }

    @Override
    protected void handleSuccess(Set<DtObject> value)
    {
        // The edit and load events go to the bus passed to the constructor, while the list events
        // go to the context's own bus.
        eventBus.fireEvent(new EditObjectEvent(value));
        eventBus.fireEvent(new ObjectLoadedEvent(value));
        if (content instanceof ObjectListBase)
        {
            // The action-executed event is fired first, then the selection reset, then the refresh
            // request.
            getContext().getEventBus().fireEvent(new ActionExecutedEvent(this.content));
            getContext().getEventBus().fireEvent(new UpdateAdvlistSelectionEvent());
            getContext().getEventBus().fireEvent(new RefreshContentEvent(this.content));
        }
    }
}
