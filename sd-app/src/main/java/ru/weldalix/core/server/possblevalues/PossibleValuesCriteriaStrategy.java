/*
 * Contract for a step that adds properties, filters or ordering to a possible-values criteria.
 */
package ru.weldalix.core.server.possblevalues;

import ru.weldalix.core.shared.criteria.DtoCriteria;

public interface PossibleValuesCriteriaStrategy
{

    public void process(DtoCriteria criteria, PossibleValuesContext context);

}
