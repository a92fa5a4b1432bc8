/*
 * Content factory that dispatches to a per-type inner factory: build looks up the inner factory by
 * the content's class, creates the presenter and hands it to the callback synchronously.
 */
package ru.weldalix.objectlist.client.toolbar;

import com.google.common.base.Preconditions;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.factory.ContentFactory;
import ru.weldalix.core.client.content.factory.ContentFactoryInner;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.objectlist.client.ObjectListContext;

/**
 * Реализация фабрики-делегата
 * 
 * @param <R> контекст
 */
public class ObjectListToolFactoryImpl<R extends ObjectListContext> implements ContentFactory<R>
{
    /**
     * Множество готовых к использованию фабрик. Индекс по типу контента в качестве ключа множества
     */
    @Inject
    private Map<Class, ContentFactoryInner> factories;
    
    @SuppressWarnings("unchecked")
    @Override
    public <C extends Content, T extends ContentPresenter<C, R>> void build(C content, R context,
            AsyncCallback<T> callback)
    {
        // Lookup uses the exact runtime class, so a subclass of a registered content type without
        // its own entry is not found.
        ContentFactoryInner<?, ? extends R> factory = factories.get(content.getClass());
        // A missing entry throws NullPointerException naming the content class, and the callback
        // is never called.
        Preconditions.checkNotNull(factory,
                "Must define factory for content: %s", content.getClass().getName());
        callback.onSuccess((T) factory.create(content, context));
    }
}
