package ru.weldalix.metainfo.client;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Набор методов для работы с мета-информацией,
 * которые синхронно обращаются к кешу, представленному {@link MetainfoServiceSync}.
 */
@Singleton
public class MetainfoSyncUtils
{    
    /**
     * Возвращает пересечение типов двух переданных наборов. 
     * Если хотябы один из наборов является {@code null}, то метод вернёт пустой список
     */
    public Collection<ClassFqn> casesIntersection(@Nullable Collection<ClassFqn> fqns1, 
            @Nullable Collection<ClassFqn> fqns2)
    {
        // Null on either side yields an empty immutable list, never null.
        if (fqns1 == null || fqns2 == null) 
        {
            return Collections.emptyList();
        }
        // Copied into a new HashSet because Sets.intersection is only a live view over both input
        // sets.
        return Sets.newHashSet(Sets.intersection(getCases(fqns1), getCases(fqns2)));
    }

    /**
     * Возвращает все типы, указанные в переданном списке, и дочерние типы 
     * переданных классов
     */
    public Set<ClassFqn> getCases(@Nonnull Collection<ClassFqn> fqns)
    {
        // A set, so a case given directly and also reached as a descendant of a listed class is
        // counted once.
        Collection<MetaClassLite> cases = Sets.newHashSet();
        // Fqns that are already cases are looked up as they are.
        cases.addAll(service.getMetaClasses(Collections2.filter(fqns, ClassFqn.CASE_PREDICATE)));
        for (ClassFqn classFqn : Collections2.filter(fqns, ClassFqn.CLASS_PREDICATE)) 
        {
            // For class fqns, false excludes the class itself, so only its descendant cases are
            // added.
            cases.addAll(service.getDescendantClasses(classFqn, false));
        }
        // Only fqns are returned; an empty input gives an empty set.
        return FunctionalIterables.make(cases).transform(MetaClassLite.FQN_EXTRACTOR).toSet();
    }

    /**
     * Возвращает предикат, выполняющий проверку на отсутствие фальш-удаления.
     */
    public Predicate<ClassFqn> notRemoved()
    {
        return new NotRemovedClassPredicate();
    }
    
    private class NotRemovedClassPredicate implements Predicate<ClassFqn>
    {
        @Override
        public boolean apply(ClassFqn fqn)
        {
            // Looks the class up in the sync cache on every call; its result depends on what
            // getMetaClassLite returns for that fqn.
            return ru.weldalix.metainfo.shared.elements.MetaClassLite.MetaClassLitePredicates.active().apply(service.getMetaClassLite(fqn));
        }
    }
    
    @Inject
    private MetainfoServiceSync service;
}
