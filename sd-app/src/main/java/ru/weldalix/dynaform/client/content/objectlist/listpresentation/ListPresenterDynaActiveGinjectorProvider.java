/*
 * Supplies list presenter ginjectors by generating a new ListPresenterDynaActiveGinjector on every
 * get(), so no ginjector or its singletons is shared between calls.
 */
package ru.weldalix.dynaform.client.content.objectlist.listpresentation;

import com.google.gwt.core.client.GWT;
import com.google.inject.Provider;

import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

public class ListPresenterDynaActiveGinjectorProvider
        implements Provider<GlobalListPresenterGinjector<DynaContext, ObjectListActive>>
{

    @Override
    public GlobalListPresenterGinjector<DynaContext, ObjectListActive> get()
    {
        return GWT.create(ListPresenterDynaActiveGinjector.class);
    }

}
