/*
 * Builds a parent tree over the non-hidden metaclasses only. Hidden ones are dropped, the rest are
 * indexed by FQN, and each is linked to the entry found for its getParentVisible value.
 */
package ru.weldalix.metainfo.shared;

import com.google.common.base.Predicates;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

import ru.weldalix.common.shared.utils.TreeReflector;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.shared.elements.HasHidden;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Дерево метаклассов, содержащее в себе только видимые метаклассы
 */
public class VisibleMetaClassHierarchy<T extends MetaClassLite> extends TreeReflector<T>
{
    /**
     * @param metaClasses - метаклассы дерева
     */
    public VisibleMetaClassHierarchy(Collection<T> metaClasses)
    {
        metaClasses = CollectionUtils.select(metaClasses, Predicates.not(HasHidden.IS_HIDDEN));
        // uniqueIndex throws IllegalArgumentException when two metaclasses share one FQN; a parent
        // FQN absent from the map makes get return null as the link.
        Map<ClassFqn, T> map = Maps.uniqueIndex(metaClasses, MetaClassLite.FQN_EXTRACTOR);
        for (T t : metaClasses)
            super.setParentLink(t, map.get(t.getParentVisible()));
    }
}
