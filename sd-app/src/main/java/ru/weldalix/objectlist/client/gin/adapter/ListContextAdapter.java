/*
 * Holds providers for a context's decorator creator and content factory; the providers in
 * ListPresenterContextAdapterGinModule read them to answer requests for those types.
 */
package ru.weldalix.objectlist.client.gin.adapter;

import com.google.inject.Inject;

import javax.inject.Provider;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextDecoratorCreator;
import ru.weldalix.core.client.content.factory.ContentFactory;

public class ListContextAdapter<R extends Context>
{
    @Inject
    public Provider<ContextDecoratorCreator<R>> contextAdapteeCreator;
    @Inject
    public Provider<ContentFactory<R>> factory;
}
