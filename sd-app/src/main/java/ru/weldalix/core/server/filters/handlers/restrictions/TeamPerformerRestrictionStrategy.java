/*
 * Turns an equality filter on a team's "performer" attribute into an EXISTS subquery over
 * employees. The subquery joins each employee's license and teams, keeps rows whose team id equals
 * the outer row's id, and drops removed employees and those with license "notLicensed". The
 * resolved boolean filter value decides whether the subquery is wrapped in NOT.
 */
package ru.weldalix.core.server.filters.handlers.restrictions;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HProperty;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Стратегия ограничений для атрибута performer команды: проверяет, есть ли в команде неудалённые
 * лицензированные сотрудники.
 */
@Component
public class TeamPerformerRestrictionStrategy extends AbstractRestrictionStrategy
{
    @Inject
    public TeamPerformerRestrictionStrategy(RestrictionsFactory restrictionFactories)
    {
        super(restrictionFactories, new Predicate<Attribute>()
        {
            @Override
            public boolean apply(@Nullable Attribute attribute)
            {
                // Both the team-class check and the code "performer" must hold, and a null
                // attribute never matches.
                return null != attribute && Constants.Team.FQN.isSomeClass(attribute.getDeclaredMetaClass())
                        && "performer".equals(attribute.getCode());
            }
        }, 100);
    }

    @Override
    public HCriterion eq(HCriteria criteria, Attribute attribute, String subfieldFqn, Object value,
            boolean ignoreCase)
    {
        HCriteria eCriteria = HHelper.createOverCriteria(criteria);
        eCriteria = eCriteria.addSource(Employee.class.getName());
        HCriteria licenseCriteria = eCriteria.addInnerJoin("license");

        HProperty removedProperty = eCriteria.getProperty("removed");
        HCriteria teams = eCriteria.addInnerJoin("teams");

        // This condition uses the outer criteria's id, so each employee check is tied to the
        // current team row.
        eCriteria.add(HRestrictions.eqProperty(teams.getProperty("id"), criteria.getProperty("id")));

        // исключение записей помеченных на удаление
        eCriteria.add(HRestrictions.eq(removedProperty, false));
        // исключение нелицензированных сотрудников
        eCriteria.add(HRestrictions.ne(licenseCriteria, "notLicensed"));

        // The value is resolved through the attribute's resolver and cast to Boolean. True keeps
        // teams with at least one such employee, and false keeps teams with none.
        boolean filterValue = (Boolean)resolverUtils.resolv(new ResolverContext(attribute, value));
        if (filterValue)
            return HRestrictions.exists(eCriteria);
        else
            return HRestrictions.not(HRestrictions.exists(eCriteria));
    }

}
