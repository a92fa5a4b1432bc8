/*
 * Builds the quick text-search restriction for a metaclass. It collects searchable attributes of
 * the class and its descendants and asks the first applicable strategy from an injected ordered
 * list to build one criterion per attribute. The criteria are then ORed into a single restriction.
 * Which attributes count as searchable depends on whether the current user is licensed or a
 * superuser for the searched fqn. The two package-private helpers supply the mapping and fold
 * steps used by getAttrsForSearch.
 */
package ru.weldalix.core.server.filters.handlers;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterables;
import com.googlecode.functionalcollections.Injector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.attrdescription.resolvers.AbstractResolver;
import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.filters.SimpleSearchFilter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.filters.AttributeFilters;

/**
 * Обработчик для SimpleSearchFilter {@link SimpleSearchFilter}
 */
@ObjectFilterHandler(filters = SimpleSearchFilter.class)
public class SimpleSearchFilterHandler extends AbstractCriteriaFilterHandler<SimpleSearchFilter>
{
    @Inject
    private CommonUtils commonUtils;
    @Inject
    @Named("simpleSearchFilterStrategies")
    private ArrayList<SimpleSearchCriterionStrategy> searchStrategies;

    @Override
    public List<HCriterion> getCriterions(HCriteria criteria)
    {
        MetaClass metaClass = metainfoService.getMetaClass(filter.getFqn());
        Collection<Attribute> attrsForSearch = getAttrsForSearch(filter.getFqn());

        // With no searchable attributes the handler contributes no criterion at all, rather than
        // one that matches nothing.
        if(attrsForSearch.isEmpty())
        {
            return Collections.emptyList();
        }

        List<HCriterion> criterions = Lists.newLinkedList();
        for(Attribute attr : attrsForSearch)
        {
            // Пропускаем вычислимые аттрибуты
            if(attr.isComputable())
            {
                continue;
            }

            // Используется первая подходящая стратегия
            for(SimpleSearchCriterionStrategy strategy : searchStrategies)
            {
                if(strategy.isApplicable(attr))
                {
                    try
                    {
                        criterions.add(strategy.buildCriterion(criteria, attr, metaClass, filter.getSearchString()));
                        break;
                    }
                    catch(AbstractResolver.ResolverException e)
                    {
                        // A resolver failure turns this attribute into alwaysFalse, which is
                        // neutral inside the final OR, so other attributes can still match.
                        criterions.add(HRestrictions.alwaysFalse());
                        break;
                    }
                }
            }
        }

        // Empty when every attribute was computable or no strategy applied to any of them.
        if(criterions.isEmpty())
        {
            return Collections.emptyList();
        }
        else
        {
            return Collections.singletonList(HRestrictions.or(criterions));
        }
    }

    /**
     * Fold step that adds each metaclass's attributes that pass the searchable predicate and are
     * declared in that metaclass itself. Attributes a descendant inherits are therefore not picked
     * up again from it. The memo set is mutated and returned.
     */
    Injector<Set<Attribute>, MetaClass> injectAttributes(final Predicate<Attribute> searchablePredicate)
    {
        return new Injector<Set<Attribute>, MetaClass>()
        {
            @Override
            public Set<Attribute> apply(Set<Attribute> memo, @Nullable MetaClass input)
            {
                memo.addAll(FunctionalIterables.make(input.getAttributes())
                        .filter(Predicates.and(searchablePredicate,
                                Attribute.AttributePredicates.declaredInOwnMetaClass()))
                        .toCollection());
                return memo;
            }
        };
    }

    Function<ClassFqn, MetaClass> toMetaClass()
    {
        return new Function<ClassFqn, MetaClass>()
        {
            @Nullable
            @Override
            public MetaClass apply(@Nullable ClassFqn input)
            {
                return input != null ? metainfoService.getMetaClass(input) : null;
            }
        };
    }

    private Collection<Attribute> getAttrsForSearch(ClassFqn parentFqn)
    {
        // Licensed users and superusers get the licensed searchability rule; everyone else gets
        // the not-licensed one.
        Predicate<Attribute> searchablePredicate =
                commonUtils.isCurrentUserLicensedOrSuperUser(parentFqn) ? AttributeFilters.isSimpleSearchableForLicensed()
                        : AttributeFilters.isSimpleSearchableForNotLicensed();
        Predicate<Attribute> filter = searchablePredicate;
        // для типа учитываем также атрибуты его класса, доступные для поиска

        if(parentFqn.isCase())
        {
            Collection<Attribute> classAttrs =
                    Collections2.filter(metainfoService.getMetaClass(parentFqn.fqnOfClass()).getAttributes(),
                            searchablePredicate);
            Set<String> attrCodes = Sets.newHashSet(Collections2.transform(classAttrs, HasCode.CODE_EXTRACTOR));
            // For a case, an attribute also qualifies when an attribute with the same code is
            // searchable on its class. For example, a searchable class-level title makes the
            // case's title searchable too.
            filter = Predicates.<Attribute> or(searchablePredicate, AttributeFilters.inCodes(attrCodes));
        }
        Collection<ClassFqn> fqns = metainfoService.getMetaClassDescendants(parentFqn, false);
        // Starts from the searched metaclass's own qualifying attributes, then folds in each
        // descendant's own declared searchable attributes.
        Set<Attribute> attrs =
                FunctionalIterables.make(metainfoService.getMetaClass(parentFqn).getAttributes()).filter(filter)
                        .toSet();
        return FunctionalIterables.make(fqns).map(toMetaClass()).inject(attrs, injectAttributes(searchablePredicate));
    }
}
