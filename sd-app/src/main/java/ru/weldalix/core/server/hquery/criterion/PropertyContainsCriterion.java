/*
 * Tests whether one property's value is among the elements of a collection property by rendering
 * 'property IN elements(collection)'. Both sides are columns, so no parameters are drawn or bound.
 */
package ru.weldalix.core.server.hquery.criterion;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

/**
 * Проверка вхождения некоторого свойства в коллекцию
 *
 */
public class PropertyContainsCriterion extends AbstractHCriterion
{
    private final HColumn _collectionProperty;
    private final HColumn _property;

    /**
     * The single-value property comes first and the collection second, the reverse of the field
     * declaration order.
     */
    public PropertyContainsCriterion(HColumn property, HColumn collectionProperty)
    {
          this._property = property;
          this._collectionProperty = collectionProperty;
    }

    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
    {
        sb.append(_property);
        sb.append(" IN elements(");
        sb.append(_collectionProperty);
        sb.append(')');
    }

    public String toString()
    {
        return _property + " IN elements (" + _collectionProperty + ")";
    }
}
