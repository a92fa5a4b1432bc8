/*
 * Binds ObjectListUIContext so that each request reads whatever context the shared
 * ListGlobalContext holds at that moment. It also installs the admin runtime bindings and the
 * advanced-list UI bindings.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;

import javax.inject.Provider;

import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.extended.advlist.AdvListUIGinModule;
import ru.weldalix.objectlist.client.ListGlobalContext;

/**
 * Модуль связывания контекста списка на метаинформации
 */
public class AdminListPresenterContextGinModule extends AbstractGinModule
{
    /**
     * The provider has no scope, so every injection of ObjectListUIContext calls get again and
     * sees the current global context.
     */
    public static class ObjectListUIContextProvider implements Provider<ObjectListUIContext>
    {
        @Inject
        private ListGlobalContext listGlobalContext;

        @Override
        public ObjectListUIContext get()
        {
            // The cast holds only when the global context was stored as an ObjectListUIContext, as
            // ListContextInitializerAdminImpl.init does. Any other context type fails here with a
            // ClassCastException.
            return (ObjectListUIContext)listGlobalContext.getContext();
        }
    }

    @Override
    protected void configure()
    {
        bind(ObjectListUIContext.class).toProvider(ObjectListUIContextProvider.class);

        install(new AdminRuntimeDIGinModule());
        install(new AdvListUIGinModule());
    }
}
