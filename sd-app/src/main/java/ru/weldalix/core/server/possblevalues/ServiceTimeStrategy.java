/*
 * Adds a query condition that keeps only service time catalog items whose status is the active
 * state's name. The context test passes only when the context fqn equals the service time item
 * class; that fqn is taken from the attribute's related metaclass, or else from the request.
 * ServiceTimeFilterStrategy applies the same rule to objects in memory.
 */
package ru.weldalix.core.server.possblevalues;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.factory.AbstractStrategy;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.State;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;

@Component
public class ServiceTimeStrategy extends AbstractStrategy<PossibleValuesContext>
        implements
            PossibleValuesCriteriaStrategy
{
    @Inject
    public ServiceTimeStrategy(PossibleValuesCriteriaBuilder factory)
    {
        super(factory, new Predicate<PossibleValuesContext>()
        {
            @Override
            public boolean apply(@Nullable PossibleValuesContext input)
            {
                return null != input && Constants.ServiceTimeCatalog.ITEM_FQN.equals(input.getFqn());
            }
        });
    }

    @Override
    public void process(DtoCriteria criteria, PossibleValuesContext context)
    {
        criteria.addFilters(new IObjectFilter[] { Filters.eq("status", State.active.name()) });
    }
}
