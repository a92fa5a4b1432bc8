/*
 * Resolves simple search by state title for the "stateColWithTitleView", "stateColTitleView" and
 * "stateTitleView" views into a restriction on state codes. buildCriterion asks metainfoService
 * for the descendants of the searched class, getStateCodes maps each class to its workflow's state
 * list, merges the lists, keeps the states selected by ITitled.TitleSelector for the text and
 * collects their codes. The attribute is then restricted to those codes, or an always-false
 * criterion is returned when no state matches.
 */
package ru.weldalix.core.server.filters.handlers.simplesearch;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Predicate;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.filters.handlers.restrictions.RestrictionStrategy;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

@Component
public class StateTitleStrategy extends SimpleSearchCriterionStrategyImpl
{
    /**
     * Injected; both buildCriterion and METACLASS_EXTRACTOR use it, so neither works before
     * injection.
     */
    @Inject
    MetainfoService metainfoService;

    public StateTitleStrategy()
    {
        super((Predicate)new Attribute.AttributeWithViewPrsCode(new String[] { "stateColWithTitleView",
            "stateColTitleView", "stateTitleView" }), 100);
    }

    @Override
    public HCriterion buildCriterion(HCriteria criteria, Attribute attr, MetaClass metaClass, String value)
    {
        RestrictionStrategy strategy = restrictionsFactory.getStrategy(attr);
        // Titles are searched across the workflows of all classes returned for the searched class,
        // since one title can map to different codes in different classes.
        Collection<String> codes = getStateCodes(metainfoService.getMetaClassDescendants(metaClass.getFqn(), true),
            value);
        // Avoids building an in-restriction over an empty code list.
        if (!codes.isEmpty())
        {
            return strategy.in(criteria, attr, codes);
        }
        else
        {
            return HRestrictions.alwaysFalse();
        }
    }

    private Collection<String> getStateCodes(Collection<ClassFqn> fqns, String stateTitle)
    {
        // toSet drops equal state lists, so classes sharing the same states contribute them once.
        final Set<List<State>> states = FunctionalIterables.make(fqns).transform(METACLASS_EXTRACTOR)
            .transform(MetaClass.WORKFLOW_EXTRACTOR)
            .transform(Workflow.STATES_EXTRACTOR)
            .toSet();
        // States are gathered into a hash set before filtering, and codes into a set after, so a
        // code shared by several matching states is passed to the restriction once.
        return FunctionalIterables.make(Sets.newHashSet(CollectionUtils.convolve(states, Functions.<List<State>> identity())))
            .filter((Predicate)new ITitled.TitleSelector(stateTitle))
            .transform(HasCode.CODE_EXTRACTOR)
            .toSet();
    }

    /**
     * An instance field rather than static because it calls the injected metainfoService; it is
     * initialized at construction, before any method can use it.
     */
    private final Function<ClassFqn, MetaClass> METACLASS_EXTRACTOR = new Function<ClassFqn, MetaClass>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public MetaClass apply(ClassFqn input)
        {
            // Looks up each class by its fqn so its workflow can be extracted in the next step.
            return metainfoService.getMetaClass(input);
        }
    };
}
