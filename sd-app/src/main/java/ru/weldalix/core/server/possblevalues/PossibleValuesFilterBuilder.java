/*
 * Builds one in-memory predicate for candidate objects by asking each strategy from getStrategies
 * for its predicate and joining them with Predicates.and. An object passes only if every
 * strategy's predicate accepts it, and with no strategies the result accepts everything.
 */
package ru.weldalix.core.server.possblevalues;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.factory.AbstractFactory;
import ru.weldalix.core.shared.IUUIDIdentifiable;

@Component
public class PossibleValuesFilterBuilder
        extends AbstractFactory<PossibleValuesFilterStrategy, PossibleValuesContext>
{
    public Predicate<IUUIDIdentifiable> filterFor(PossibleValuesContext pvContext)
    {
        List<Predicate<IUUIDIdentifiable>> filters = Lists.newArrayList();
        for (PossibleValuesFilterStrategy strategy : getStrategies(pvContext))
        {
            filters.add(strategy.get(pvContext));
        }
        return Predicates.and(filters);
    }
}
