/*
 * Configures injection for an advanced list inside a dynamic form. It reuses the list-presenter
 * module with DynaContext as the parent context type and ObjectListDynaContext as the list context
 * type. It adds one binding that hands out the toolbar context which the context initializer
 * stored in AdvListGlobalContext.
 */
package ru.weldalix.dynaform.client.content.objectlist.listpresentation.extended.advlist;

import com.google.inject.Inject;

import javax.inject.Provider;

import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.ObjectListDynaContext;
import ru.weldalix.objectlist.client.extended.advlist.AdvListGlobalContext;
import ru.weldalix.objectlist.client.gin.contextprs.ListPresenterContextPrsGinModule;

public class AdvListDynaGinModule
        extends ListPresenterContextPrsGinModule<DynaContext, ObjectListDynaContext>
{
    /**
     * Поставщик контекста для панели инструментов.
     *
     */
    public static class AdvListDynaContextProvider implements Provider<AdvListToolBarDynaContext>
    {
        @Inject
        private AdvListGlobalContext advListGlobalContext;

        @Override
        public AdvListToolBarDynaContext get()
        {
            // Returns whatever context is stored when injection happens; the cast requires it to
            // be an AdvListToolBarDynaContext, which is what the initializer's init creates.
            return (AdvListToolBarDynaContext)advListGlobalContext.getAdvListContext();
        }

    }

    public AdvListDynaGinModule()
    {
        super(DynaContext.class, ObjectListDynaContext.class);
    }

    @Override
    protected void configure()
    {
        super.configure();

        // No scope is given, so every injection calls the provider again and sees the currently
        // stored context.
        bind(AdvListToolBarDynaContext.class).toProvider(AdvListDynaContextProvider.class);
    }

}
