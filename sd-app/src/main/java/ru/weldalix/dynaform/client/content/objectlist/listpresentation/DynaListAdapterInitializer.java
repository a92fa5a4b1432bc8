/*
 * Passes this injector's DynaListAdapter singleton into the adapter container of the per-list
 * ginjector, then runs the inherited initialization.
 */
package ru.weldalix.dynaform.client.content.objectlist.listpresentation;

import com.google.inject.Inject;

import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector;
import ru.weldalix.objectlist.client.gin.adapter.ListAdapterInitializer;

/**
 * Инициализатор {@link #dynaListAdapter}.<br>
 * Задает значения для полей класса {@link DynaListAdapter}.
 */
public class DynaListAdapterInitializer extends ListAdapterInitializer<DynaContext>
{
    @Inject
    private DynaListAdapter dynaListAdapter;

    @Override
    public void init(GlobalListPresenterGinjector<DynaContext, ?> injector)
    {
        // The cast assumes a ListPresenterDynaActiveGinjector, which
        // ListPresenterDynaActiveGinjectorProvider creates; the adapter is stored before the
        // inherited init runs.
        ListPresenterDynaActiveGinjector dynaContextInjector = (ListPresenterDynaActiveGinjector)injector;
        dynaContextInjector.getDynaListAdapter().setValue(dynaListAdapter);
        super.init(injector);
    }
}
