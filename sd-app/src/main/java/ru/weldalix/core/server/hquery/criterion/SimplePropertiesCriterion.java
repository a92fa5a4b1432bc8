/*
 * Compares two properties with an operator, rendering 'property1 op property2' with single spaces
 * around the operator. Neither side is a parameter, so nothing is drawn from the generator and
 * setParameters is left empty.
 */
package ru.weldalix.core.server.hquery.criterion;

import org.hibernate.Query;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

/**
 * Критерий, проверяющий выполнение простого условия сравнения двух свойств. Например, сравнение баланса и заданного
 * лимита.
 *
 */
public class SimplePropertiesCriterion extends AbstractHCriterion
{
    private final HColumn property1;
    private final HColumn property2;
    private final String op;

    public SimplePropertiesCriterion(HColumn property1, String op, HColumn property2)
    {
          this.property1 = property1;
          this.op = op;
          this.property2 = property2;
    }
    
    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
    {
        sb.append(property1);
        sb.append(' ');
        sb.append(op);
        sb.append(' ');
        sb.append(property2);
    }

    @Override
    public void setParameters(Query q)
    {
    }

    public String toString()
    {
        // Unlike append, this puts no spaces around the operator, so toString and the HQL text
        // differ in spacing.
        return property1 + op + property2;
    }
}
