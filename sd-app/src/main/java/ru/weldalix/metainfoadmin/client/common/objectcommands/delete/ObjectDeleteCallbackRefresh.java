/*
 * Delete callback that, on success, fires an AdminObjectDeletedEvent on the event bus.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands.delete;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfoadmin.client.AdminObjectDeletedEvent;

public class ObjectDeleteCallbackRefresh<V extends IHasTitle> extends BasicCallback<SimpleResult<String>> implements
        ObjectDeleteCallback<V, RefreshAfterFinished>
{
    @Inject
    EventBus eventBus;

    @Override
    protected void handleSuccess(SimpleResult<String> response)
    {
        // The event's payload is the string result that the server returned for the delete action.
        this.eventBus.fireEvent(new AdminObjectDeletedEvent(response.get()));
    }
}
