/*
 * Builds presenters for dynaform contents by looking up the async factory provider registered for
 * the content's class, waiting for the factory, then calling its create with the content and
 * context. build delivers the presenter to a callback right away; buildAsyncProvider defers the
 * same steps until get is called.
 */
package ru.weldalix.dynaform.client.content.factory;

import com.google.common.base.Preconditions;
import com.google.gwt.inject.client.AsyncProvider;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.factory.ContentFactoryInner;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaformContentFactory;
import ru.weldalix.metainfo.shared.ui.Content;

public class ContentFactoryImpl implements DynaformContentFactory
{
    /**
     * Мап, с помощью которого мы получаем фабрики
     */
    @Inject
    private Map<Class<?>, IContentPresenterProvider<?, ? extends DynaContext>> factories;

    /**
     * Wraps the caller's callback so the factory received from the async provider is turned into a
     * presenter by apply; the unchecked cast relies on the factory registered for this content
     * class producing the caller's presenter type.
     */
    static <T> CallbackDecorator<ContentFactoryInner<?, ? extends DynaContext>, T> toCallbackDecorator(
        final Content content, final Context context, AsyncCallback<T> callback)
    {
        return new CallbackDecorator<ContentFactoryInner<?, ? extends DynaContext>, T>(callback)
        {
            @SuppressWarnings("unchecked")
            @Override
            protected T apply(ContentFactoryInner<?, ? extends DynaContext> factory)
            {
                return (T)factory.create(content, context);
            }
        };
    }

    /**
     * @see ru.weldalix.dynaform.client.DynaformContentFactory#build(ru.weldalix.metainfo.shared.ui.Content,
     * ru.weldalix.dynaform.client.DynaContext, com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public <C extends Content, T extends ContentPresenter<C, DynaContext>> void build(final C content,
            final DynaContext context, final AsyncCallback<T> callback)
    {

        // An unregistered content class throws here, synchronously to the caller, instead of
        // reaching the callback's onFailure.
        getFactoryAsyncProvider(content).get(toCallbackDecorator(content, context, callback));
    }

    @Override
    public <T extends ContentPresenter<? extends Content, DynaContext>> AsyncProvider<T> buildAsyncProvider(
            final Content content, final DynaContext context)
    {
        return new AsyncProvider<T>()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void get(AsyncCallback<? super T> callback)
            {
                // Unlike build, any exception from the lookup is caught and passed to onFailure,
                // so callers of get see errors only through the callback.
                try
                {
                    getFactoryAsyncProvider(content).get(
                        toCallbackDecorator(content, context, (AsyncCallback<T>)callback));
                }
                catch (Exception ex)
                {
                    callback.onFailure(ex);
                }
            }
        };
    }

    @SuppressWarnings("unchecked")
    private AsyncProvider<? extends ContentFactoryInner<?, ? extends DynaContext>> getFactoryAsyncProvider(
            Content content)
    {
        // Looks up by the exact runtime class, so a subclass of a registered content class has no
        // entry.
        IContentPresenterProvider<?, ? extends DynaContext> provider = factories.get(content.getClass());
        Preconditions.checkNotNull(provider, "Factory not registered for %s", content.getClass());
        return provider.get();
    }
}
