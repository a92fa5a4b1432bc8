package ru.weldalix.dynaform.client.content.objectlist.listpresentation;

import com.google.gwt.inject.client.GinModules;

import ru.weldalix.core.shared.Container;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

/**
 * Изжектор зависимостей отображения списка для DynaForm-a
 */
@GinModules(ListPresenterDynaActiveGinModule.class)
public interface ListPresenterDynaActiveGinjector
        extends GlobalListPresenterGinjector<DynaContext, ObjectListActive>
{

    /**
     * Геттер контейнера адаптера, значение которого задается в {@link DynaListAdapterInitializer}.
     *
     * @return контейнер адаптера данного списка
     */
    public Container<DynaListAdapter> getDynaListAdapter();
}
