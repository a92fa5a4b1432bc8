/*
 * Restricts an attribute to values among all descendant classes of filter.ancestorClassFqn, plus
 * the ancestor itself when includeAncestor is set. It gathers the descendants by walking the
 * metainfo class tree recursively.
 */
package ru.weldalix.core.server.filters.handlers;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.shared.filters.DescendantsFilter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Обработчик для фильтров-потомков
 */
@ObjectFilterHandler(filters = {DescendantsFilter.class})
public class DescendantsFilterHandler extends AbstractNamedFilterHandler<DescendantsFilter>
{

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.core.server.filters.ICriteriaFilterHandler#getCriterions(ru.weldalix.core.server.
     * hquery.HCriteria)
     */
    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        // A set, so a class reached more than once is stored only once.
        Set<ClassFqn> fqns = Sets.newHashSet();

        // если нужно включить в поиск сам класс-родитель
        if (filter.includeAncestor)
            fqns.add(filter.ancestorClassFqn);

        // For example, if A has child B and B has child C, includeAncestor false gives {B, C}, and
        // true gives {A, B, C}.
        collectDescendants(filter.ancestorClassFqn, fqns);

        Attribute attribute = getAttribute();

        // The IN restriction is built by the attribute's strategy, on the sub-property after the
        // dot if there is one.
        HCriterion criterion = restrictionsFactory.getStrategy(attribute).in(criteria, attribute,
                getSubProperty(), fqns);
        return Collections.singletonList(criterion);
    }

    private void collectDescendants(ClassFqn fqn, Set<ClassFqn> result)
    {
        // Each visited class's metaclass is loaded from metainfoService to read its children.
        for (ClassFqn childFqn : metainfoService.getMetaClass(fqn).getChildren())
        {
            result.add(childFqn);
            // The walk is depth-first: each child is added before its own descendants.
            collectDescendants(childFqn, result);
        }
    }

}
