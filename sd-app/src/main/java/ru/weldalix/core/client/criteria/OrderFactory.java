package ru.weldalix.core.client.criteria;

import ru.weldalix.core.shared.criteria.Order;

/**
 * Factory for {@link Order}
 */
public interface OrderFactory
{
    /**
     * Builds a sort order on the named property, ascending when the flag is true.
     */
    Order create(String propertyName, boolean ascending);
}
