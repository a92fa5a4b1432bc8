/*
 * Collects the attributes of one attribute group across a class and some of its metaclasses, and
 * returns them with a snapshot of the class metaclass and the FQNs used. Only the first FQN in the
 * action decides the class. If it is a class FQN, all of that class's metaclasses are taken;
 * otherwise only those whose FQN is in the action's list. The class metaclass is then appended,
 * and the attributes are merged by key and passed through SnapshotService.
 */
package ru.weldalix.objectlist.server.advlist;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.objectlist.shared.advlist.GetAttrForGroupUnionAction;
import ru.weldalix.objectlist.shared.advlist.GetAttrForGroupUnionResponse;

/**
 * Обработчик получения объединения атрибутов одной группы для заданного набора классов и наследников
 */
@Component
public class GetAttrForGroupUnionActionHandler
        extends TransactionalReadActionHandler<GetAttrForGroupUnionAction, GetAttrForGroupUnionResponse>
{
    @Inject
    MetainfoService service;
    @Inject
    SnapshotService snapshotService;

    @Override
    public GetAttrForGroupUnionResponse executeInTransaction(GetAttrForGroupUnionAction action,
            ExecutionContext context)
            throws DispatchException
    {
        List<MetaClass> metaClasses = Lists.newArrayList();
        // The action's FQN list must not be empty, and every entry is treated as belonging to the
        // class of the first one.
        ClassFqn fqn = action.getFqn().get(0);
        MetaClass metaClassOfClass = service.getMetaClass(fqn.fqnOfClass());
        Collection<MetaClass> allMetaClassesForClass = service.getMetaClasses(fqn.fqnOfClass());
        if(fqn.isClass())
        {
            metaClasses.addAll(allMetaClassesForClass);
        }
        else
        {
            metaClasses.addAll(Collections2.filter(allMetaClassesForClass, MetaClassFilters.in(action.getFqn())));
        }
        // Added without a duplicate check, after the filtered metaclasses.
        metaClasses.add(metaClassOfClass);
        // Attributes are keyed by string, so the map holds one entry per key however many
        // metaclasses carry it.
        Map<String, Attribute> attributes =
                GetAttrForGroupUnionResponse.getMappedAttrsForGroup(metaClasses, action.getGroupId());
        // The raw List cast lets the processed collection reach convertToMap without a matching
        // generic type.
        Map<String, Attribute> attrResult = GetAttrForGroupUnionResponse.convertToMap(
                (List)snapshotService.processCollection(attributes.values(), Attribute.class));
        // The FQN list keeps the order of metaClasses, with the class FQN last.
        List<ClassFqn> metaClassesFqn =
                FunctionalIterables.make(metaClasses).map(MetaClassLite.FQN_EXTRACTOR).toList();
        return new GetAttrForGroupUnionResponse(attrResult,
                snapshotService.prepare(metaClassOfClass, MetaClass.class), metaClassesFqn);
    }

}
