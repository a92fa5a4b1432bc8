/*
 * Applies every strategy that getStrategies returns for the context to one shared criteria, in the
 * order returned, so filters and orders from several strategies accumulate.
 */
package ru.weldalix.core.server.possblevalues;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.factory.AbstractFactory;
import ru.weldalix.core.shared.criteria.DtoCriteria;

@Component
public class PossibleValuesCriteriaBuilder
        extends AbstractFactory<PossibleValuesCriteriaStrategy, PossibleValuesContext>
{
    public void process(DtoCriteria criteria, PossibleValuesContext context)
    {
        for (PossibleValuesCriteriaStrategy strategy : getStrategies(context))
        {
            strategy.process(criteria, context);
        }
    }
}
