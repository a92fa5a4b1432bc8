/*
 * Answers whether a list row action is enabled by building an action-tool context around the row
 * object. It then asks the handler that the registry returns for that action and context. The
 * context combines the injected list content with a dynamic context built from the list's own
 * context, the row's metaclass, the row object and the list-local event bus. Subclasses override
 * hasAction with list-specific rules and fall back to this one.
 */
package ru.weldalix.dynaform.client.content.objectlist;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionHandlerRegistry;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DefaultDynaContext;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.ObjectListDynaContext;
import ru.weldalix.dynaform.client.toolbar.DefaultActionToolContext;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionPermissionChecker;

public class ObjectListActionPermissionCheckerDynaformImpl implements ObjectListActionPermissionChecker
{
    @Inject
    ActionHandlerRegistry registry;
    @Inject
    MetainfoServiceSync metainfoServiceSync;
    @Inject
    private ObjectListBase content;
    @Inject
    protected ObjectListDynaContext context;
    @Inject
    @Named("listLocalEventBus")
    private EventBus localEventBus;

    @Override
    public boolean hasAction(DtObject obj, String action)
    {
        ActionToolContext atctx = createActionToolContext(obj);
        return registry.getHandler(action, atctx).isEnabled();
    }

    /**
     * Protected so that subclasses can reuse it. The metaclass comes from metainfoServiceSync,
     * keyed by the object's metainfo.
     */
    protected ActionToolContext createActionToolContext(DtObject obj)
    {
        DynaContext dynaCtx = new DefaultDynaContext(context,
                metainfoServiceSync.getMetaClass(obj.getMetainfo()), obj, localEventBus);
        return new DefaultActionToolContext(content, dynaCtx);
    }
}
