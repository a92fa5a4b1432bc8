/*
 * Loads the list's metainfo through the metainfo service. On success it stores the response in the
 * injected list mode, then fires a reset event on the list-local event bus. The fields are
 * protected so a subclass can send the request its own way and keep the same success steps. The
 * mode is updated before the event fires, so the new data is already in place when any handler of
 * that event runs.
 */
package ru.weldalix.objectlist.client.metainfo;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.name.Named;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoForObjectListResponse;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.ListPresentationDisplay;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

public class ObjectListMetainfoProviderImpl implements ObjectListMetainfoProvider
{
    @Inject
    private MetainfoServiceAsync metainfoService;

    @Inject
    @Named("listLocalEventBus")
    protected EventBus localEventBus;

    @Inject
    protected ListPresentationDisplay display;

    @Inject
    protected ObjectListBase content;
    
    @Inject
    protected ObjectListContext context;
    
    @Inject
    protected ObjectListMode mode;

    @Inject
    protected DispatchAsync dispatch;

    @Override
    public void getMetainfo()
    {
        // The request carries the list content and the FQN taken from the context's metainfo. The
        // callback is built with the context and display, and only its success branch is
        // overridden here.
        metainfoService.getMetainfoForObjectList(content, context.getMetainfo().getFqn(),
            new ContextualCallback<GetMetainfoForObjectListResponse>(context, display)
            {
                @Override
                protected void handleSuccess(GetMetainfoForObjectListResponse result)
                {
                    mode.receiveMetainfoResponse(result);
                    // Fired after the mode update, never before, so reset handlers run once the
                    // attributes, permissions and codes from this response are stored.
                    localEventBus.fireEvent(new ResetAdvlistAfterProcessingMetainfoEvent());
                }
            });
    }
}
