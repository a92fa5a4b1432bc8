/*
 * Configures injection for the admin advanced list. It builds on the base list presenter module,
 * parameterized with UIContext and ObjectListUIContext, and adds a binding for
 * AdvListToolBarUIContext. That binding does not construct a new context: it returns the one
 * currently stored in AdvListGlobalContext. So injection only yields a context after
 * AdvListContextInitializerAdminImpl.init has stored one.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.extended.advlist;

import com.google.inject.Inject;

import javax.inject.Provider;

import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.ObjectListUIContext;
import ru.weldalix.objectlist.client.extended.advlist.AdvListGlobalContext;
import ru.weldalix.objectlist.client.gin.contextprs.ListPresenterContextPrsGinModule;

/**
 * Жинмодуль для расширенной табличной формы для АП (AdminPanel)
 */
public class AdvListUIGinModule extends ListPresenterContextPrsGinModule<UIContext, ObjectListUIContext>
{
    /**
     * Провайдер AdvListToolBarUIContext
     */
    public static class AdvListUIContextProvider implements Provider<AdvListToolBarUIContext>
    {
        @Inject
        private AdvListGlobalContext advListGlobalContext;

        @SuppressWarnings("unchecked")
        @Override
        public AdvListToolBarUIContext get()
        {
            // The cast holds for the context stored by AdvListContextInitializerAdminImpl.init. A
            // stored context of another type throws ClassCastException.
            return (AdvListToolBarUIContext)advListGlobalContext.getAdvListContext();
        }
    }

    public AdvListUIGinModule()
    {
        super(UIContext.class, ObjectListUIContext.class);
    }

    @Override
    protected void configure()
    {
        super.configure();
        // The binding is unscoped, so every injection calls the provider and gets whatever the
        // holder stores at that moment.
        bind(AdvListToolBarUIContext.class).toProvider(AdvListUIContextProvider.class);
    }
}
