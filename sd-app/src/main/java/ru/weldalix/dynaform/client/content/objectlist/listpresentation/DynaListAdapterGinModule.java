/*
 * Lets code built by the per-list injector get DynaformContentFactory from the DynaListAdapter
 * held in an injected Container, so the factory comes from the adapter's provider and not from a
 * binding of its own.
 */
package ru.weldalix.dynaform.client.content.objectlist.listpresentation;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;

import javax.inject.Provider;

import ru.weldalix.core.shared.Container;
import ru.weldalix.dynaform.client.DynaformContentFactory;

/**
 * GIN модуль, байндящий {@link DynaListAdapter} элементы контейнера адаптера.
 */
public class DynaListAdapterGinModule extends AbstractGinModule
{

    @Override
    protected void configure()
    {
        bind(DynaformContentFactory.class).toProvider(DynaformContentFactoryProvider.class);
    }

    public static class DynaformContentFactoryProvider extends DynaListAdapterDependencyProvider<DynaformContentFactory>
    {
        @Override
        protected Provider<DynaformContentFactory> getProvider(DynaListAdapter listAdapter)
        {
            return listAdapter.dynaformContentFactory;
        }
    }

    /**
     * Each get() reads the container at call time, so DynaListAdapterInitializer.init must have
     * stored the adapter before the first request; subclasses only choose which of the adapter's
     * providers to call.
     */
    public abstract static class DynaListAdapterDependencyProvider<T> implements Provider<T>
    {
        @Inject
        private Container<DynaListAdapter> listAdapter;

        @Override
        public T get()
        {
            return getProvider(listAdapter.getValue()).get();
        }

        protected abstract Provider<T> getProvider(DynaListAdapter listAdapter);
    }
}
