/*
 * Contract for supplying a predicate that tests candidate objects against a possible-values
 * context.
 */
package ru.weldalix.core.server.possblevalues;

import com.google.common.base.Predicate;

import ru.weldalix.core.shared.IUUIDIdentifiable;

public interface PossibleValuesFilterStrategy
{
    public Predicate<IUUIDIdentifiable> get(PossibleValuesContext pvContext);
}
