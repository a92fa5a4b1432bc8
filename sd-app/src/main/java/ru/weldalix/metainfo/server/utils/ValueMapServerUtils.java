/*
 * Picks one class FQN that covers a set of FQNs. No inputs give null, and a single input is
 * returned as is. Several inputs are resolved by intersecting each input's class hierarchy, drawn
 * from all metaclasses of the first input's class. determineMetaClass returns the metaclass of
 * that result.
 */
package ru.weldalix.metainfo.server.utils;

import com.google.common.base.Function;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterables;
import com.googlecode.functionalcollections.Injector;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.FunctionUtils;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Утилиты, относящиеся к ряду значений.
 */
@Component
public class ValueMapServerUtils
{
    /**
     * Injected by Spring, which manages this class as a component.
     */
    @Inject
    MetainfoServiceBean metainfoService;

    @Inject
    MetainfoUtils metainfoUtils;

    public ClassFqn determineClassFqn(Collection<ClassFqn> classFqns)
    {
        if (classFqns.isEmpty())
        {
            return null;
        }
        if (classFqns.size() == 1)
        {
            return classFqns.iterator().next();
        }
        // Only the first FQN's class is used to gather candidates: all metaclasses from
        // getMetaClasses plus the class's own metaclass.
        ClassFqn fqnOfClass = classFqns.iterator().next().fqnOfClass();
        Collection<MetaClass> metaClasses = FunctionalIterables.<MetaClass> create()
                .concat(metainfoService.getMetaClasses(fqnOfClass))
                .concat(metainfoService.getMetaClass(fqnOfClass)).toCollection();
        // Folds the hierarchies with Sets.intersection, starting from all candidates converted to
        // MetaClassLite; the result keeps the starting set's order. For example, if the
        // hierarchies are (case a, class c) and (case b, class c), only class c remains.
        Set<MetaClassLite> intersection = FunctionalIterables.make(classFqns)
                .map(toHierarchy(metaClasses))
                .inject(Sets.newLinkedHashSet(FunctionalIterables.make(metaClasses).map(FunctionUtils.newType(MetaClassLite.class))), injectIntersection());
        // возвращается самый близкий id класса
        return intersection.iterator().next().getFqn();
    }

    public MetaClass determineMetaClass(Collection<ClassFqn> classFqns)
    {
        return metainfoService.getMetaClass(determineClassFqn(classFqns));
    }

    private Injector<Set<MetaClassLite>, List<MetaClassLite>> injectIntersection()
    {
        return new Injector<Set<MetaClassLite>, List<MetaClassLite>>()
        {
            @Override
            public Set<MetaClassLite> apply(Set<MetaClassLite> memo, List<MetaClassLite> input)
            {
                // Guava returns a view, so chained intersections are evaluated lazily when
                // iterated. MetaClassLite equality decides which entries match.
                return Sets.intersection(memo, Sets.newLinkedHashSet(input));
            }
        };
    }

    private Function<ClassFqn, List<MetaClassLite>> toHierarchy(final Collection<MetaClass> metaClasses)
    {
        return new Function<ClassFqn, List<MetaClassLite>>()
        {
            @Override
            public List<MetaClassLite> apply(ClassFqn input)
            {
                return metainfoUtils.getClassHierarchy(input, metaClasses);
            }
        };
    }
}
