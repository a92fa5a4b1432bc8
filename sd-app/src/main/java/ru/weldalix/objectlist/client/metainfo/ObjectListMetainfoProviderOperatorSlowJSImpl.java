/*
 * Sends the request as a GetMetainfoForObjectListAction through the dispatcher instead of the
 * metainfo service, and handles success the same way as the parent. The content's parent and tool
 * panel are detached only for the duration of the execute call. The finally block puts them back
 * even if execute throws.
 */
package ru.weldalix.objectlist.client.metainfo;

import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoForObjectListAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoForObjectListResponse;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ToolPanel;

/**
 * Поставщик метаинформации, выполняющий запрос с передачей вида "operator".
 * На время отправки запроса у контента списка убираются родитель и {@link ToolPanel},
 * после чего они восстанавливаются; остальное - как в родительском классе.
 */
public class ObjectListMetainfoProviderOperatorSlowJSImpl extends ObjectListMetainfoProviderImpl
{
    @Override
    public void getMetainfo()
    {
        // Despite their names, these hold the content's current parent and tool panel, which the
        // finally block restores.
        Content newParent = content.getParent();
        ToolPanel newToolPanel = content.getToolPanel();
        content.setParent(null);
        content.setToolPanel(null);
        try
        {
            // The content goes out with a null parent and tool panel. The restore below runs as
            // soon as execute returns, not when the response arrives.
            dispatch.execute(
                new GetMetainfoForObjectListAction(content, context.getMetainfo().getFqn(), "operator"),
                new ContextualCallback<GetMetainfoForObjectListResponse>(context, display)
                {
                    @Override
                    protected void handleSuccess(GetMetainfoForObjectListResponse result)
                    {
                        mode.receiveMetainfoResponse(result);
                        localEventBus.fireEvent(new ResetAdvlistAfterProcessingMetainfoEvent());
                    }
                });
        }
        finally
        {
            content.setParent(newParent);
            content.setToolPanel(newToolPanel);
        }
    }
}
