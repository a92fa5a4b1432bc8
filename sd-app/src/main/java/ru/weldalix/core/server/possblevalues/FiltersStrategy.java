/*
 * Turns each filter configured on the attribute into an equality condition on the possible-values
 * query. The context test passes only when the context has filters, which in turn requires an
 * attribute to be set. process repeats the null check, so a direct call with no filters adds
 * nothing.
 */
package ru.weldalix.core.server.possblevalues;

import com.google.common.base.Predicate;

import java.util.Collection;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.factory.AbstractStrategy;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfo.shared.elements.Filter;

@Component
public class FiltersStrategy extends AbstractStrategy<PossibleValuesContext>
        implements
            PossibleValuesCriteriaStrategy
{
    @Inject
    public FiltersStrategy(PossibleValuesCriteriaBuilder factory)
    {
        super(factory, new Predicate<PossibleValuesContext>()
        {
            @Override
            public boolean apply(@Nullable PossibleValuesContext input)
            {
                return null != input && null != input.getFilters();
            }
        });
    }

    @Override
    public void process(DtoCriteria criteria, PossibleValuesContext context)
    {
        Collection<Filter> filters = context.getFilters();
        if (null == filters)
        {
            return;
        }
        for (Filter filter : filters)
        {
            // Each filter adds its own eq condition, e.g. filters a=1 and b=2 add two separate
            // conditions to the criteria.
            criteria.addFilters(new IObjectFilter[] { Filters.eq(filter.getAttribute(), filter.getValue()) });
        }
    }
}
