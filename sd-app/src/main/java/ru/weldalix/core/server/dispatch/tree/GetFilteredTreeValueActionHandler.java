/*
 * Trims a tree attribute's current value down to the objects the filtered tree still allows
 * selecting. For an aggregate attribute it first gathers the permitted types of all component
 * attributes and stores them in the action's properties. Those properties are then passed to
 * IFilteredTreeCache, so this step must come before the cache query. The result is the
 * intersection of the selectable UUIDs with the current value.
 */
package ru.weldalix.core.server.dispatch.tree;

import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.treefilter.IFilteredTreeCache;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dispatch.tree.GetFilteredTreeValueAction;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Получает отфильтрованные значения для дерева
 *
 */
@Component
public class GetFilteredTreeValueActionHandler extends TransactionalActionHandler<GetFilteredTreeValueAction, SimpleResult<Set<String>>>
{

    @Inject
    private IFilteredTreeCache cache;

    @Inject
    MetainfoService metainfoService;

    @Override
    public SimpleResult<Set<String>> executeInTransaction(GetFilteredTreeValueAction action, ExecutionContext context)
            throws DispatchException
    {
        AttributeFqn attributeFqn = AttributeFqn.parse(action.getAttributeFqn());

        MetaClass metaClass = metainfoService.getMetaClass(attributeFqn.getClassFqn());
        Attribute attribute = metaClass.getAttribute(attributeFqn.getCode());
        // Only aggregate attributes get the extra property; for any other type the properties are
        // passed to the cache unchanged.
        if (attribute.getType().cast() instanceof AggregateAttributeType)
        {
            AggregateAttributeType casted = (AggregateAttributeType) attribute.getType().cast();
            List<AttributeDescription> attributes = casted.getAttributes();
            Set<ClassFqn> permittedTypeFqn = new HashSet<>();
            for (AttributeDescription attrDesc : attributes)
            {
                // Each component attribute is looked up on the same metaclass, and their permitted
                // types are merged into one set without duplicates.
                permittedTypeFqn.addAll(metaClass.getAttribute(attrDesc.getAttribute()).getType().getPermittedTypes());
            }

            // This writes into the action's own properties object, which the cache query below
            // then reads.
            action.getProperties().setProperty("aggregatePermittedTypesFqn", permittedTypeFqn);
        }

        Set<String> filteredLeaves = Sets.newHashSet(cache.getObjsForSelecting(attributeFqn, action.getProperties()));
        Set<String> newValue = Sets.newHashSet();
        // The intersection is copied into a new set because Sets.intersection is only a view. For
        // example, selectable {a, b, c} and current value {b, d} give {b}.
        newValue.addAll(Sets.intersection(filteredLeaves, action.getCurrentValue()));
        return new SimpleResult<Set<String>>(newValue);
    }
}
