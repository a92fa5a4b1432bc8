/*
 * Collects the bindings that adapt the list presenter to DynaContext. It exposes the current
 * ObjectListDynaContext for injection, installs the adapter, runtime and advanced-list modules,
 * and swaps in a DynaContext-specific custom-list action handler.
 */
package ru.weldalix.dynaform.client.content.objectlist.listpresentation;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;
import com.google.inject.TypeLiteral;

import javax.inject.Provider;

import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.extended.advlist.AdvListDynaGinModule;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.extended.advlist.ObjectListActionHandlerCustomListActiveDynaImpl;
import ru.weldalix.objectlist.client.ListGlobalContext;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionHandlerCustomListActiveImpl;

/**
 * GIN-модуль для сбора зависимостей отображения списка для {@link DynaContext}
 */
public class DynaformListPresenterContextGinModule extends AbstractGinModule
{
    /**
     * Сделать возможным инжект {@link ObjectListDynaContext} в гин.
     */
    public static class ObjectListDynaContextProvider implements Provider<ObjectListDynaContext>
    {
        @Inject
        private ListGlobalContext listGlobalContext;

        /**
         * Unscoped, so every injection reads whatever context ListGlobalContext holds at that
         * moment; the cast relies on that context being an ObjectListDynaContext, as
         * DynaListContextInitializerImpl.init stores.
         */
        @Override
        public ObjectListDynaContext get()
        {
            return (ObjectListDynaContext)listGlobalContext.getContext();
        }
    }

    @Override
    protected void configure()
    {
        bind(ObjectListDynaContext.class).toProvider(ObjectListDynaContextProvider.class);

        install(new DynaListAdapterGinModule());
        install(new DynaformRuntimeDIGinModule());
        // таким образом внедряется свой вариант зависимостей для ADVLIST-a
        install(new AdvListDynaGinModule());
        // The anonymous TypeLiteral subclass keeps the generic argument, so only requests for the
        // DynaContext variant of the handler receive the Dyna implementation.
        bind(new TypeLiteral<ObjectListActionHandlerCustomListActiveImpl<DynaContext>>()
        {
        }).to(ObjectListActionHandlerCustomListActiveDynaImpl.class);
    }
}
