/*
 * Serves ContentFactory<R> and ContextDecoratorCreator<R>, in the injector that installs this
 * module, from the matching provider fields of a ListContextAdapter<R> kept in a singleton
 * Container. Each key is built from the context type passed to create, so one module instance
 * covers one context type. A request runs a nested provider, which reads the container and
 * delegates to the adapter's field. The container therefore has to hold an adapter before either
 * type is first requested.
 */
package ru.weldalix.objectlist.client.gin.adapter;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Key;
import com.google.inject.Singleton;

import java.lang.reflect.Type;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextDecoratorCreator;
import ru.weldalix.core.client.content.factory.ContentFactory;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.shared.Container;

public class ListPresenterContextAdapterGinModule<R extends Context> extends AbstractGinModule
{
    
    /**
     * Each subclass only names the adapter field to delegate to. Returning a Provider<T> lets the
     * compiler reject a field of the wrong type.
     */
    public static class ContentFactoryProvider<R extends Context>
            extends ExternalContextDependencyProvider<R, ContentFactory<R>>
    {
        
        @Override
        protected Provider<ContentFactory<R>> getProvider(ListContextAdapter<R> decorator)
        {
            return decorator.factory;
        }
    }
    
    public static class ContextDecoratorCreatorProvider<R extends Context>
            extends ExternalContextDependencyProvider<R, ContextDecoratorCreator<R>>
    {
        
        @Override
        protected Provider<ContextDecoratorCreator<R>> getProvider(ListContextAdapter<R> decorator)
        {
            return decorator.contextAdapteeCreator;
        }
    }
    
    public abstract static class ExternalContextDependencyProvider<R extends Context, T>
        implements Provider<T>
    {
        @Inject
        protected Container<ListContextAdapter<R>> listContextAdapter;
        
        @Override
        public T get()
        {
            // The container is read on every call rather than at injection. If its value is
            // replaced, later requests go to the new adapter.
            return getProvider(listContextAdapter.getValue()).get();
        }
        
        protected abstract Provider<T> getProvider(ListContextAdapter<R> decorator);
    }
    
    public static <R extends Context> ListPresenterContextAdapterGinModule<R> create(Class<R> context)
    {
        return new ListPresenterContextAdapterGinModule<>(context);
    }
    
    private final Type context;
    
    private ListPresenterContextAdapterGinModule(Class<R> context)
    {
        this.context = Gin.type(context);
    }
    
    @Override
    protected void configure()
    {
        // Keys are composed through Gin from the stored context type instead of anonymous
        // TypeLiterals, because R is erased at runtime. The untargeted singleton binding gives
        // both providers one shared Container instance.
        bind(Gin.typeLiteral(Container.class, Gin.type(ListContextAdapter.class, context)))
            .in(Singleton.class);
        // Provider bindings are unscoped, so each injection runs get() again. Whether instances
        // are reused depends on the adapter's own provider.
        bind(Gin.typeLiteral(ContentFactory.class, context)).toProvider(Key.get(
                Gin.typeLiteralWithOwner(ListPresenterContextAdapterGinModule.class, ContentFactoryProvider.class, context)));
        bind(Gin.typeLiteral(ContextDecoratorCreator.class, context)).toProvider(Key.get(
                Gin.typeLiteralWithOwner(ListPresenterContextAdapterGinModule.class, ContextDecoratorCreatorProvider.class, context)));
    }
}
