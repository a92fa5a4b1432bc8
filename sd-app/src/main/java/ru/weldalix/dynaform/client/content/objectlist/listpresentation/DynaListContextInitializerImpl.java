/*
 * Sets up the shared ListGlobalContext for a list shown on a dynamic form and builds the contexts
 * its actions use. init wraps the caller's context in an ObjectListDynaContext and stores it
 * together with the content and the parent event bus. The factory methods and destroy then read
 * those stored values, so init must be called first.
 */
package ru.weldalix.dynaform.client.content.objectlist.listpresentation;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import javax.inject.Named;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DefaultDynaContext;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.DefaultActionToolContext;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.SearchList;
import ru.weldalix.objectlist.client.ListContextInitializer;
import ru.weldalix.objectlist.client.ListGlobalContext;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

/**
 * Имплементация класса {@link ListContextInitializer}
 */
public class DynaListContextInitializerImpl implements ListContextInitializer<DynaContext>
{

    @Inject
    @Named("listLocalEventBus")
    private EventBus eventBus;

    @Inject
    protected ListGlobalContext listContext;

    @Inject
    private ObjectListActive mode;

    @Inject
    private MetainfoServiceSync metainfoService;

    @Override
    public ActionToolContext createActionToolContext(DtObject obj, String actionCode)
    {
        // The action context takes the list context as its parent, the metaclass resolved from the
        // content's class FQN, the object acted on, and the list-local event bus.
        DynaContext dynaCtx = new DefaultDynaContext(listContext.getContext(),
                metainfoService.getMetaClass(listContext.getContent().getFqnOfClass()), obj, eventBus);
        return new DefaultActionToolContext(listContext.getContent(), dynaCtx);
    }

    @Override
    public DynaContext createWindowContextForMassOperations()
    {
        // Built with a null object and without the list-local event bus, unlike the action tool
        // context.
        return new DefaultDynaContext(listContext.getContext(),
                metainfoService.getMetaClass(listContext.getContent().getFqnOfClass()), null);
    }

    @Override
    public void destroy()
    {
        ((ObjectListDynaContext)listContext.getContext()).destroy();
    }

    @Override
    public void init(ObjectListBase content, DynaContext context)
    {
        DtObject object = context.getObject();
        ObjectListContext localContext = new ObjectListDynaContext(context, context.getMetainfo(), object, eventBus,
                content);
        // The mode is marked removed when a list that is not a search list has no owning object: a
        // null object on a non-search list gives true, and any SearchList gives false.
        mode.setRemoved(!(content instanceof SearchList) && object == null);
        listContext.setContext(localContext);
        listContext.setContent(content);
        listContext.setParentEventBus(context.getEventBus());
    }
}
