/*
 * Filters employees by the performer attribute through the employee's license link and removed
 * flag. The resolved boolean filter value selects between two conditions: active and licensed, or
 * removed or without a license.
 */
package ru.weldalix.core.server.filters.handlers.restrictions;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HProperty;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Реализует фильтрацию сотрудников по атрибуту performer
 *
 */
@Component
public class EmployeePerformerRestrictionStrategy extends AbstractRestrictionStrategy
{

    @Inject
    public EmployeePerformerRestrictionStrategy(RestrictionsFactory factory)
    {
        super(factory, new Predicate<Attribute>()
        {
            @Override
            public boolean apply(@Nullable Attribute input)
            {
                if (null == input)
                {
                    return false;
                }
                // Matching uses the metaclass that declares the attribute, not the one it is read
                // from, together with the code performer.
                return Constants.Employee.FQN.isSomeClass(input.getDeclaredMetaClass())
                        && "performer".equals(input.getCode());
            }
        }, 100);
    }

    @Override
    public HCriterion eq(HCriteria criteria, Attribute attribute, String sub, Object value, boolean ignoreCase)
    {
        // The inner join to license is added before either branch, so it applies to both filter
        // values.
        HCriteria license = criteria.addInnerJoin("license");
        HProperty removed = criteria.getProperty("removed");
        // The resolved value is unboxed, so a null result from the resolver throws
        // NullPointerException.
        boolean filterValue = (Boolean)resolverUtils.resolv(new ResolverContext(attribute, value));

        // True keeps employees that are not removed and whose license differs from notLicensed.
        // False keeps removed ones or those with no license.
        if (filterValue)
        {
            HCriterion removedRestriction = HRestrictions.eq(removed, false);
            HCriterion licenseRestriction = HRestrictions.ne(license, "notLicensed");
            return HRestrictions.and(removedRestriction, licenseRestriction);
        }

        HCriterion removedRestriction = HRestrictions.eq(removed, true);
        HCriterion licenseRestriction = HRestrictions.isNull(license);
        return HRestrictions.or(removedRestriction, licenseRestriction);
    }
}
