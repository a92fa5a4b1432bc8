/*
 * Supplies an in-memory predicate that keeps only active service time catalog items, for contexts
 * whose fqn is the service time item class. It is the in-memory counterpart of
 * ServiceTimeStrategy, which adds the same status condition to the query criteria.
 */
package ru.weldalix.core.server.possblevalues;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.catalog.servicetime.ServiceTimeCatalogItem;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.factory.AbstractStrategy;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.State;

@Component
public class ServiceTimeFilterStrategy extends AbstractStrategy<PossibleValuesContext>
        implements
            PossibleValuesFilterStrategy
{
    @Inject
    AccessorHelper accessorHelper;

    @Inject
    public ServiceTimeFilterStrategy(PossibleValuesFilterBuilder factory)
    {
        super(factory, new Predicate<PossibleValuesContext>()
        {
            @Override
            public boolean apply(@Nullable PossibleValuesContext pvContext)
            {
                return null != pvContext && Constants.ServiceTimeCatalog.ITEM_FQN.equals(pvContext.getFqn());
            }
        });
    }

    @Override
    public Predicate<IUUIDIdentifiable> get(PossibleValuesContext pvContext)
    {
        return new Predicate<IUUIDIdentifiable>()
        {
            @Override
            public boolean apply(@Nullable IUUIDIdentifiable input)
            {
                // Every candidate must be a ServiceTimeCatalogItem for the cast; a null object, or
                // any status other than the active state's name, is rejected.
                return null != input && State.active.name().equals(((ServiceTimeCatalogItem)input).getStatus());
            }

            @Override
            public String toString()
            {
                return "active servicetime items";
            }
        };
    }
}
