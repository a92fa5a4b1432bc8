/*
 * Hands the injected adapter, context adapter and resources to a list ginjector by storing each
 * one into the container that the ginjector exposes.
 */
package ru.weldalix.objectlist.client.gin.adapter;

import javax.inject.Inject;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector;

public class ListAdapterInitializer<R extends Context>
{
    @Inject
    private ListAdapter listAdapter;

    @Inject
    private ListContextAdapter<R> listContextAdapter;

    @Inject
    private ListResources listResources;

    /**
     * Each getter returns a holder whose value is replaced. R must match the context type of the
     * ginjector.
     */
    public void init(GlobalListPresenterGinjector<R, ?> injector)
    {
        injector.getListAdapter().setValue(listAdapter);
        injector.getListContextAdapter().setValue(listContextAdapter);
        injector.getListResources().setValue(listResources);
    }
}
