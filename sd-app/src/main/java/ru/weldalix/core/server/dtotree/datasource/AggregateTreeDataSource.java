/*
 * Supplies tree nodes for an aggregate attribute whose related class is Employee. Child classes
 * are taken from the classes the attribute's parts refer to, in a fixed order, optionally preceded
 * by folder classes. Queries are narrowed to permitted cases, and ancestors follow at most one
 * plain parent. Only objects whose class belongs to the aggregate classes are marked selectable.
 */
package ru.weldalix.core.server.dtotree.datasource;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Named;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.utils.HibernateUtil;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.dtotree.DtoTreeServiceContext;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;

/**
 * Datasource для DtoTree, который выбирает все объекты атрибута агрегата
 */
@Component
@Named(value = "AggregateTreeDataSource")
public class AggregateTreeDataSource extends DtoTreeDataSourceImpl
{
    @Override
    public List<ClassFqn> getChildClasses(DtoTreeServiceContext context)
    {
        List<ClassFqn> result;

        // Collects the metaclass each part of the aggregate attribute refers to; this requires the
        // context's attribute type to be non-null and castable to AggregateAttributeType.
        Collection<ClassFqn> refFqns = CollectionUtils.transform(((AggregateAttributeType)context.getAttributeType().cast()).getAttributes(),
                                                                 AttributeDescription.REF_METACLASS_EXTRACTOR);
        result = Lists.newArrayList();

        // Folder classes come first and are built from the class id, so only OU and Team get a
        // folder, in that order, and only when the attribute references them.
        if (context.isWithFolders())
        {
            for (ClassFqn fqn : Lists.newArrayList(Constants.OU.FQN, Constants.Team.FQN))
            {
                if (refFqns.contains(fqn))
                {
                    ClassFqn folder = ClassFqn.parse("folder", fqn.getId());
                    result.add(folder);
                }
            }
        }

        // Classes are added in FQNS_ORDER order, not in the attribute's order; a referenced class
        // absent from FQNS_ORDER is skipped.
        for (ClassFqn fqn : ru.weldalix.metainfo.shared.Constants.AggregateAttributeType.FQNS_ORDER)
        {
            if (refFqns.contains(fqn))
            {
                result.add(fqn);
            }
        }

        return result;
    }

    @Override
    public ClassFqn getRelatedFqn(DtoTreeServiceContext context)
    {
        // The related class is Employee regardless of the context.
        return Constants.Employee.FQN;
    }

    @Override
    public boolean isAggregate()
    {
        return true;
    }

    @Override
    protected void addTypesRestriction(ClassFqn fqn, HCriteria criteria,
            HashSet<ClassFqn> permittedTypes, DtoTreeServiceContext context)
    {
        // Self-nested classes and folder catalogs get no case restriction.
        if (isNestedInSelf(context, fqn) || Constants.FolderCatalog.FQN.isSomeClass(fqn))
        {
            return;
        }
        Set<String> cases = new HashSet<>();
        HashSet<ClassFqn> currentClassFqns = Sets.newHashSet();
        // Keeps only the permitted types that belong to the queried class.
        for (ClassFqn type : permittedTypes)
        {
            if (type.isSomeClass(fqn))
                currentClassFqns.add(type);
        }
        // If the class itself is permitted, all of its cases are allowed and no restriction is
        // added.
        if (currentClassFqns.contains(fqn.fqnOfClass()))
            return;
        cases.addAll(Collections2.transform(currentClassFqns, ClassFqn.CASE_EXTRACTOR));
        if (cases.isEmpty())
        {
            // When no case of the class is permitted, the NOONE id is used so the IN list is never
            // empty.
            cases.add(Constants.NOONE.getId());
        }
        criteria.add(HRestrictions.in(criteria.getProperty("metaCaseId"), cases));
    }

    @Override
    protected List<IUUIDIdentifiable> getPlainParents(DtoTreeServiceContext context, IUUIDIdentifiable obj,
            SimpleDtObject dto, List<IUUIDIdentifiable> folders)
    {
        // Unwraps a Hibernate proxy so the instanceof check sees the real entity class.
        obj = HibernateUtil.unproxy(obj);
        // если отделы не входят в порядок классов, родителей сотрудника не возвращаем
        if ((obj instanceof Employee) && !context.getFqnsOrder().contains(Constants.OU.FQN))
        {
            return Collections.emptyList();
        }

        // Returns at most one plain parent: the direct parent, skipped when it is removed.
        IUUIDIdentifiable parent = getParent(context, obj);
        if (!isRemoved(parent))
        {
            return Collections.singletonList(parent);
        }
        return Collections.emptyList();
    }

    @Override
    protected void processProperties(DtoTreeServiceContext context, DtObject dto, Map<String, Object> values)
    {
        super.processProperties(context, dto, values);
        // Objects without a metaclass are not selectable; otherwise the class of the case, via
        // fqnOfClass, must be among the aggregate classes.
        boolean selectable = false;
        if (dto.getMetaClass() != null)
        {
            selectable = ru.weldalix.metainfo.shared.Constants.AggregateAttributeType.CLASS_FQNS.contains(dto.getMetaClass().fqnOfClass());
        }
        dto.setProperty("dtoTree#selectable", selectable);
    }
}
