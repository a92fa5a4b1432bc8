/*
 * Keeps the set of Relation objects as the "relations" property of the cache node owned by
 * MetainfoServiceBean, and answers lookups over that set. Each write builds a new HashSet from the
 * current contents, changes it and puts the whole set back. Each write also evicts every entry of
 * the Relations cache. Without that eviction, the per-class results of getOutgoingRelationCached
 * would keep returning codes from before the change. Reads filter getRelations() with predicates.
 * Class arguments are widened to their getFqnHierarchy() collections before filtering.
 */
package ru.weldalix.metainfo.server.spi;

import com.google.common.base.Predicate;

import java.util.Collection;
import java.util.HashSet;

import javax.inject.Inject;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.cache.HierarchicalCacheNodeAdapter;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.elements.RelationImpl;

/**
 * Сервис для работы с отношениями
 */
@Component
public class RelationMetaInfoService
{
    // имя кэша отношений
    public static final String RELATIONS_CACHE_NAME = "Relations";
    @Inject
    MetainfoServiceBean metaInfoService;

    /**
     * All entries are evicted because a cached result exists per class fqn, and a new relation can
     * change the result for any of them.
     */
    @CacheEvict(value = RELATIONS_CACHE_NAME, allEntries = true)
    @SuppressWarnings("unchecked")
    public void addRelation(Relation relation)
    {
        // A HashSet stores each equal relation once, so adding one that is already present leaves
        // the stored set unchanged in content.
        Collection<Relation> newRelations = new HashSet<>();

        Collection<Relation> oldRelations = getRelations();
        // Before the first write the property is absent, so the new set holds only the given
        // relation.
        if (oldRelations != null)
        {
            newRelations.addAll(oldRelations);
        }
        newRelations.add(relation);

        // The stored collection is replaced by a new object rather than changed in place.
        getMetaServiceNode().putProperty("relations", newRelations);
    }

    /**
     * Удалить заданное отношение
     *
     * @param relation
     *            - Удаляемое отношение
     * @return <code>true</code> - если заданное отношение удалено и <code>false</code> иначе
     */
    @CacheEvict(value = RELATIONS_CACHE_NAME, allEntries = true)
    @SuppressWarnings("unchecked")
    public boolean deleteRelation(Relation relation)
    {
        boolean result = false;
        Collection<Relation> newRelations = new HashSet<>();

        Collection<Relation> oldRelations = getRelations();
        // If no relations have been stored yet, nothing is written and false is returned.
        if (oldRelations != null)
        {
            newRelations.addAll(oldRelations);
            // True only when an equal relation was in the set.
            result = newRelations.remove(relation);

            getMetaServiceNode().putProperty("relations", newRelations);
        }

        return result;
    }

    /**
     * Получить все коды исходящих из мета-класса отношений в виде метода с кэшированием
     *
     * @param metaClassFqn
     *            код мета-класса
     *
     * @return - исходящие отношения
     */
    @Cacheable(RELATIONS_CACHE_NAME)
    public Collection<String> getOutgoingRelationCached(ClassFqn metaClassFqn)
    {
        Collection<Relation> outgoingRelations = CollectionUtils.select(getRelations(),
                new MetaClassImpl.OutgoingRelationPredicate(getMetaClass(metaClassFqn).getFqnHierarchy()));
        // Only relation codes are returned, and they are cached per metaClassFqn argument.
        return CollectionUtils.transform(outgoingRelations, HasCode.CODE_EXTRACTOR);
    }

    /**
     * Получить набор отношений по заданным кодам
     *
     * @param codes
     *            - Требуемые коды отношений
     *
     * @return - Набор отношений
     */
    public Collection<Relation> getRelationForCodes(final Collection<String> codes)
    {
        return CollectionUtils.select(getRelations(), new Predicate<Relation>()
        {
            @Override
            public boolean apply(Relation relation)
            {
                // Every stored relation must be a RelationImpl, or this cast throws
                // ClassCastException.
                return codes.contains(((RelationImpl) relation).getCode());
            }
        });
    }

    @SuppressWarnings("unchecked")
    public Collection<Relation> getRelations()
    {
        // Returns null until addRelation has stored the property once.
        return (Collection<Relation>) getMetaServiceNode().getProperty("relations");
    }

    public Collection<Relation> queryRelations(ClassFqn left, ClassFqn right)
    {
        final Collection<ClassFqn> leftHier = getMetaClass(left).getFqnHierarchy();
        final Collection<ClassFqn> rightHier = getMetaClass(right).getFqnHierarchy();

        return CollectionUtils.select(getRelations(), new Predicate<Relation>()
        {
            @Override
            public boolean apply(Relation relation)
            {
                // Both ends are tested against whole hierarchies. A relation with left A and right
                // B matches a query (X, Y) when A is in X's hierarchy and B is in Y's hierarchy.
                return leftHier.contains(relation.getLeft()) && rightHier.contains(relation.getRight());
            }
        });
    }

    private MetaClassImpl getMetaClass(ClassFqn metaClassFqn)
    {
        return getMetaInfoService().getMetaClass(metaClassFqn);
    }

    private MetainfoServiceBean getMetaInfoService()
    {
        return metaInfoService;
    }

    private HierarchicalCacheNodeAdapter getMetaServiceNode()
    {
        return getMetaInfoService().getCacheNode();
    }
}
