/*
 * Narrows aggregate-attribute trees to the objects held in the filtered-tree cache. Child classes,
 * parents and properties still come from the aggregate parent class. Child loading and the
 * empty-option decision are handed to the shared filtered source, after the permitted types are
 * recorded in the context properties.
 */
package ru.weldalix.core.server.dtotree.datasource;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.dtotree.DtoTreeServiceContext;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Datasource для DtoTree, который выбирает объекты агрегата через фильтрованный источник данных
 */
@Component(value = AggregateFilteredTreeDataSource.NAME)
public class AggregateFilteredTreeDataSource extends AggregateTreeDataSource
{
    /**
     * Shared filtered source; it receives the same context object, so properties written here are
     * visible to it.
     */
    @Inject
    @Named("dtoTreeFilteredDataSource")
    private DtoTreeFilteredDataSource filtered;

    /**
     * Имя датасорса
     */
    public static final String NAME = "aggregateFilteredTreeDataSource";

    /** {@inheritDoc} */
    @Override
    public ArrayList<DtObject> getChilds(DtoTreeServiceContext context)
    {
        MapProperties properties = (MapProperties)context.getProperties();
        // Writes into the context's own property map before delegating; the cast requires the
        // properties object to be a MapProperties.
        properties.put("aggregatePermittedTypesFqn", context.getPermittedTypeFqns());
        return this.filtered.getChilds(context);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isWithEmpty(DtoTreeServiceContext context, ArrayList<DtObject> childs)
    {
        return this.filtered.isWithEmpty(context, childs);
    }
}
