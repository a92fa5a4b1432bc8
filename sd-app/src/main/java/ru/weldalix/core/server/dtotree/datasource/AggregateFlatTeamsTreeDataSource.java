/*
 * Aggregate tree in which teams are end nodes: loading stops under a team, teams are flagged as
 * leaves and team lookups return nothing. When the context has no attribute type, child classes
 * fall back to the fixed aggregate class order and no empty option is offered. This avoids the
 * inherited code, which reads the attribute type.
 */
package ru.weldalix.core.server.dtotree.datasource;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.dtotree.DtoTreeServiceContext;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;

/**
 * Datasource для DtoTree, который выбирает объекты агрегата, команды в котором являются
 * конечными элементами
 */
@Component
public class AggregateFlatTeamsTreeDataSource extends AggregateTreeDataSource
{
    /** {@inheritDoc} */
    @Override
    public List<ClassFqn> getChildClasses(DtoTreeServiceContext context)
    {
        if (context.getAttributeType() == null)
        {
            // Without an attribute type the inherited method would dereference null, so the fixed
            // order of aggregate classes is returned instead.
            return Constants.AggregateAttributeType.FQNS_ORDER;
        }
        return super.getChildClasses(context);
    }

    /** {@inheritDoc} */
    @Override
    public ArrayList<DtObject> getChilds(DtoTreeServiceContext context)
    {
        // Если родитель это команда то дальше идти не нужно
        if (ru.weldalix.core.shared.Constants.Team.FQN.isSomeClass(context.getParent().getMetainfo()))
        {
            // A fresh empty list is returned, so no query is run below a team.
            return Lists.newArrayList();
        }
        return super.getChilds(context);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isWithEmpty(DtoTreeServiceContext context, ArrayList<DtObject> childs)
    {
        // Если тип атрибута не задан, то пустой ноды быть не должно
        if (context.getAttributeType() == null)
        {
            // With no attribute type there is no empty node, whatever the inherited rule says.
            return false;
        }
        return super.isWithEmpty(context, childs);
    }

    /** {@inheritDoc} */
    @Override
    protected List<IUUIDIdentifiable> getTeams(DtoTreeServiceContext context, IUUIDIdentifiable obj)
    {
        // Reports no teams for any object, overriding the inherited lookup.
        return Collections.emptyList();
    }

    /** {@inheritDoc} */
    @Override
    protected void processProperties(DtoTreeServiceContext context, DtObject dto, Map<String, Object> values)
    {
        // The team leaf flag is set after the inherited processing, which decides selectability.
        super.processProperties(context, dto, values);
        if (ru.weldalix.core.shared.Constants.Team.FQN.isSomeClass(dto.getMetainfo()))
        {
            dto.setProperty("dtoTree#isLeaf", true);
        }
    }
}
