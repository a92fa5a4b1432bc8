/*
 * Tests that a collection property has no elements by rendering size(property) = 0. It binds no
 * parameter, so the generator is not used.
 */
package ru.weldalix.core.server.hquery.criterion;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

public class CollectionEmptyCriterion extends AbstractHCriterion {

    private final HColumn property;

    public CollectionEmptyCriterion(HColumn property) {
        this.property = property;
    }

    @Override
    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter) {
        sb.append("size(").append(property).append(") = 0");
    }
}
