/*
 * Sets up and tears down the shared toolbar context of an advanced list inside a dynamic form. On
 * init it wraps the list's dyna context in an AdvListToolBarDynaContext and stores it in
 * AdvListGlobalContext, where the GIN provider for that type reads it. Destroy disposes of the
 * same stored context, so init must run before any injection of the toolbar context and before
 * destroy.
 */
package ru.weldalix.dynaform.client.content.objectlist.listpresentation.extended.advlist;

import javax.inject.Inject;

import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.DynaListContextInitializerImpl;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.ObjectListDynaContext;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.extended.advlist.AdvListGlobalContext;

public class AdvListContextInitializerOperatorImpl extends DynaListContextInitializerImpl
{
    @Inject
    private AdvListGlobalContext advListGlobalContext;
    @Inject
    private MetainfoServiceSync metainfoService;

    @Override
    public void destroy()
    {
        super.destroy();
        // Destroys the toolbar context that init stored, after the base teardown has run.
        advListGlobalContext.getAdvListContext().destroy();
    }

    @Override
    public void init(ObjectListBase content, DynaContext context)
    {
        // Runs first; the line below then reads the inherited listContext and its content.
        super.init(content, context);

        // The metaclass is looked up from the class FQN of the list content, and the toolbar
        // context returns it from getMetainfo instead of the wrapped context's metainfo.
        advListGlobalContext.setAdvListContext(new AdvListToolBarDynaContext((ObjectListDynaContext)listContext.getContext(),
                                                                             metainfoService.getMetaClass(listContext.getContent().getFqnOfClass())));
    }
}
