/*
 * Filtered aggregate tree in which teams are end nodes. Children still come from the filtered
 * cache through the parent class. Each team among them is marked as a leaf, whether it is loaded
 * as a child or built through processProperties. When ancestors are resolved, team lookups return
 * nothing, and a team that sits in folders is placed under those folders only.
 */
package ru.weldalix.core.server.dtotree.datasource;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.dtotree.DtoTreeServiceContext;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;

/**
 * Datasource для всех команд агрегата
 */
@Component(value = AggregateFlatTeamsFilteredTreeDataSource.NAME)
public class AggregateFlatTeamsFilteredTreeDataSource extends AggregateFilteredTreeDataSource
{
    /**
     * {@inheritDoc}
     */
    @Override
    public ArrayList<DtObject> getChilds(DtoTreeServiceContext context)
    {
        ArrayList<DtObject> childs = super.getChilds(context);
        if (childs == null)
        {
            // A null result from the parent class is returned as is instead of being iterated.
            return null;
        }
        for (DtObject dto : childs)
        {
            // выставим признак того, что это конечный элемент - для всех команд
            if (Constants.Team.FQN.isSomeClass(dto.getMetainfo()))
            {
                // Only teams are marked; other objects keep whatever leaf flag the filtered source
                // set.
                dto.setProperty("dtoTree#isLeaf", true);
            }
        }

        return childs;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<IUUIDIdentifiable> getAncestors(DtoTreeServiceContext context, IUUIDIdentifiable obj, SimpleDtObject dto)
    {
        List<IUUIDIdentifiable> result = Lists.newArrayList();

        List<IUUIDIdentifiable> folders = getFolders(context, obj, dto);
        // For a team that has folders, the folders alone are its ancestors and no plain parent is
        // added; e.g. a team in one folder yields a one-element list.
        if (!CollectionUtils.isEmpty(folders) && Constants.Team.FQN.isSomeClass(dto.getMetaClass())) {
            return folders;
        }

        // Otherwise the folders come first, followed by the plain parents, which also receive the
        // folder list.
        result.addAll(folders);
        result.addAll(getPlainParents(context, obj, dto, folders));

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<IUUIDIdentifiable> getTeams(DtoTreeServiceContext context, IUUIDIdentifiable obj)
    {
        // Reports no teams for any object, overriding the inherited lookup.
        return Collections.emptyList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void processProperties(DtoTreeServiceContext context, DtObject dto, Map<String, Object> values)
    {
        // The inherited processing, which sets selectability, runs first, so the team leaf flag is
        // applied last.
        super.processProperties(context, dto, values);
        if (Constants.Team.FQN.isSomeClass(dto.getMetainfo()))
        {
            dto.setProperty("dtoTree#isLeaf", true);
        }
    }

    /**
     * Имя источника данных
     */
    public static final String NAME = "aggregateFlatTeamsFilteredTreeDataSource";
}
