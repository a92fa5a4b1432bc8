/*
 * Supplies predicates that filter tree DtObjects. A shared constant accepts only objects marked
 * selectable, and a factory method accepts objects whose class id is in a given collection.
 */
package ru.weldalix.core.client.tree.dto.predicate;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

@Singleton
public class DtoTreePredicateUtils
{
    /**
     * Предикат пропускающий только объекты, которые можно выбирать
     */
    public static class AllowSelectingPredicate implements Predicate<DtObject>
    {

        @Override
        public boolean apply(DtObject input)
        {
            // The property must be exactly Boolean.TRUE; a missing property, any other value or a
            // null input rejects the object.
            return input != null && Boolean.TRUE.equals(input.getProperty("dtoTree#selectable"));
        }
    }

    public static final Predicate<DtObject> ALLOW_SELECTING_PREDICATE = new AllowSelectingPredicate();

    public Predicate<DtObject> createObjectByFqnSelectionFilter(Collection<ClassFqn> classFilterList)
    {

        // Class ids are copied into a hash set once, so later changes to the passed collection
        // don't affect the predicate.
        final Set<String> classIds = Sets.newHashSet(
                CollectionUtils.transform(classFilterList, ClassFqn.ID_EXTRACTOR));

        return new Predicate<DtObject>()
        {
            @Override
            public boolean apply(DtObject input)
            {
                ClassFqn metainfo = input.getMetainfo();
                // Objects without metainfo pass. With ids {a}, an object whose metainfo id is b is
                // rejected.
                return metainfo != null ? classIds.contains(metainfo.getId()) : true;
            }
        };

    }
}
