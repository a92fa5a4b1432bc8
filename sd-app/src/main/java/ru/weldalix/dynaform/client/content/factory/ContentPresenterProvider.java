/*
 * Hands out the injected async provider of the factory for one content/context pair;
 * ContentFactoriesGinModule injects one such provider per content type into its lookup map.
 */
package ru.weldalix.dynaform.client.content.factory;

import com.google.gwt.inject.client.AsyncProvider;

import javax.inject.Inject;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.factory.ContentFactoryInner;
import ru.weldalix.metainfo.shared.ui.Content;

public class ContentPresenterProvider<C extends Content, R extends Context>
        implements IContentPresenterProvider<C, R>
{
    @Inject
    private AsyncProvider<ContentFactoryInner<C, R>> provider;

    @Override
    public AsyncProvider<ContentFactoryInner<C, R>> get()
    {
        return provider;
    }

}
