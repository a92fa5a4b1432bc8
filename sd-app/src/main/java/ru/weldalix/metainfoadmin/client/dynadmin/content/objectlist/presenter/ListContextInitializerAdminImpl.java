/*
 * Builds and serves the per-list context for the admin UI. init wraps the parent UIContext and the
 * list-local event bus in a new ObjectListUIContext and stores it, with the content and the
 * parent's event bus, in the shared ListGlobalContext. The other methods read back from that
 * global context, so init must run before them.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import javax.inject.Named;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.ActionToolContextFactory;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfoadmin.client.dynadmin.BasicUIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.ListDtObjectContext;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.objectlist.client.ListContextInitializer;
import ru.weldalix.objectlist.client.ListGlobalContext;
import ru.weldalix.objectlist.client.ObjectListContext;

/**
 * Реализация метод для использования в администраторском UI в списке.
 */
public class ListContextInitializerAdminImpl implements ListContextInitializer<UIContext>
{
    @Inject
    protected ListGlobalContext listContext;
    @Inject
    @Named("listLocalEventBus")
    private EventBus eventBus;
    @Inject
    private ActionToolContextFactory factory;

    @Override
    public ActionToolContext createActionToolContext(DtObject obj, String actionCode)
    {
        // Wraps the list context, the list-local bus and the single row object, so the action tool
        // works on that one object.
        ListDtObjectContext ctx = new ListDtObjectContext(listContext.getContext(), eventBus, obj);
        return factory.create(listContext.getContent(), ctx, null, actionCode);
    }

    @Override
    public UIContext createWindowContextForMassOperations()
    {
        // Mass operations get a context built on the whole list context rather than on a single
        // object.
        return new BasicUIContext(listContext.getContext(), null, true);
    }

    /**
     * Casts the stored context to ObjectListUIContext, which holds when init stored it. destroy
     * before init would act on whatever the global context holds then.
     */
    @Override
    public void destroy()
    {
        ((ObjectListUIContext)listContext.getContext()).destroy();
    }

    @Override
    public void init(ObjectListBase content, UIContext context)
    {
        // The root content info and the editable flag are copied from the parent context. The new
        // context gets the list-local event bus, and the parent's bus is stored separately below.
        ObjectListContext localContext = new ObjectListUIContext(context,
                context.getRootContentInfo(),
                context.isEditable(),
                content,
                eventBus);
        // The context, content and parent bus are all set here, so later calls such as
        // createActionToolContext find them in ListGlobalContext.
        listContext.setContext(localContext);
        listContext.setContent(content);
        listContext.setParentEventBus(context.getEventBus());
    }
}
