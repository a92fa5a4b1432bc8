/*
 * Gin module for the cell-list presentation. It passes CellList to the base module, which binds it
 * as a singleton, and overrides bindHasData() to bind a GWT CellList of DtObject under the name
 * OBJECT_CELL_LIST. ObjectCellListProvider builds that widget from the injected CellListCell and
 * CellListResources, and the singleton scope keeps one widget per injector.
 */
package ru.weldalix.objectlist.client.gin.prs.celltable;

import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.celllist.CellList;
import ru.weldalix.objectlist.client.celllist.CellListCell;
import ru.weldalix.objectlist.client.celllist.CellListResources;
import ru.weldalix.objectlist.client.gin.prs.ListPresenterPrsGinModule;

/**
 * Модуль инициализации компонентов {@link ObjectListPresenter}.
 */
public class ListPresenterCellTableGinModule extends ListPresenterPrsGinModule<CellList>
{

    /**
     * @see #bindHasData()
     */
    public static final String OBJECT_CELL_LIST = "ObjectCellList";

    /**
     * Создаёт виджет GWT CellList для объектов списка.
     */
    public static class ObjectCellListProvider
            implements Provider<com.google.gwt.user.cellview.client.CellList<DtObject>>
    {
        /**
         * Which cell arrives here depends on the injector's CellListCell binding, such as the
         * content-based provider in RuntimeDIContentGinModule.
         */
        @Inject
        private CellListCell cell;

        @Inject
        private CellListResources resources;

        @Override
        public com.google.gwt.user.cellview.client.CellList<DtObject> get()
        {
            // Builds a new widget on each call; the singleton scope set in bindHasData limits the
            // injector to one call.
            return new com.google.gwt.user.cellview.client.CellList<>(cell, resources);
        }
    }

    public ListPresenterCellTableGinModule()
    {
        super(CellList.class);
    }

    @Override
    protected void bindHasData()
    {
        // The anonymous TypeLiteral subclass keeps the DtObject type argument that a class literal
        // would lose, so the key matches injection points of CellList<DtObject> with this name.
        bind(new TypeLiteral<com.google.gwt.user.cellview.client.CellList<DtObject>>()
        {
        }).annotatedWith(Names.named(OBJECT_CELL_LIST)).toProvider(ObjectCellListProvider.class)
                .in(Singleton.class);
    }
}
