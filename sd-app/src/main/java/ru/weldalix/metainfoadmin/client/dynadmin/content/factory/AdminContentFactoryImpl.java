/*
 * Builds content presenters by choosing an injected factory, keyed by the content's runtime class,
 * and delegating creation to it. Both build variants share getFactory. The callback variant
 * creates the presenter synchronously and hands it to onSuccess before returning.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.factory;

import com.google.common.base.Preconditions;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.factory.ContentFactoryInner;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfoadmin.client.common.content.AdminContentFactory;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Реализация {@link AdminContentFactory}
 * 
 *
 */
public class AdminContentFactoryImpl implements AdminContentFactory
{
    /** Фабрики для создания наполнения */
    @Inject
    private Map<Class, ContentFactoryInner> factories;

    @Override
    public <C extends Content, T extends ContentPresenter<C, UIContext>> T build(C content, UIContext context)
    {
        // The cast to T is unchecked under erasure, so a type mismatch only shows up where the
        // caller uses the result.
        return (T)getFactory(content).create(content, context);
    }

    @Override
    public <C extends Content, T extends ContentPresenter<C, UIContext>> void build(C content, UIContext context,
            AsyncCallback<T> callback)
    {
        @SuppressWarnings("unchecked")
        ContentFactoryInner<? extends Content, ? extends UIContext> factory = getFactory(content);

        @SuppressWarnings("unchecked")
        T presenter = (T)factory.create(content, context);

        // onSuccess runs on the caller's thread before build returns; exceptions from getFactory
        // or create propagate to the caller and never reach onFailure.
        callback.onSuccess(presenter);
    }

    /**
     *  Возвращает фабрику создания контента по классу {@code content}
     */
    private ContentFactoryInner<? extends Content, ? extends UIContext> getFactory(Content content)
    {
        // Lookup uses the exact runtime class, so a subclass of a registered content class gets no
        // factory unless it is mapped itself.
        ContentFactoryInner<? extends Content, ? extends UIContext> result = factories.get(content.getClass());

        // A missing factory throws NullPointerException whose message names the content class.
        Preconditions.checkNotNull(result, "Must define factory for content: %s", content.getClass().getName());

        return result;
    }
}
