package ru.weldalix.core.client.tree.datasource;

import com.google.common.collect.Maps;
import com.google.gwt.view.client.ProvidesKey;

import java.util.List;
import java.util.Map;

import ru.weldalix.core.client.tree.view.TreeFactoryContext;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Базовый класс для асинхронного (с сервера) источника данных для дерева, с данными иерархии объектов.<p>
 */
public abstract class AbstractHierarchicalAsyncTreeDataSource<T, C extends TreeFactoryContext> extends AbstractAsyncTreeDataSource<T, C>
{
    /**
     * Keyed by DtObject, so lookups rely on its equals and hashCode; the map starts empty and is
     * shared by subclasses.
     */
    protected Map<DtObject,  List<DtObject>> hierarchy = Maps.newHashMap();

    protected AbstractHierarchicalAsyncTreeDataSource(C context, ProvidesKey<T> keyProvider)
    {
        super(context, keyProvider);
    }
}
