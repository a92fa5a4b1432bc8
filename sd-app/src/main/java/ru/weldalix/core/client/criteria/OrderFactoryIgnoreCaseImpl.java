/*
 * Builds each Order through the parent factory, then returns what ignoreCase() yields, giving
 * case-insensitive sorting behind the same OrderFactory signature.
 */
package ru.weldalix.core.client.criteria;

import com.google.inject.Singleton;

import ru.weldalix.core.shared.criteria.Order;

/**
 *  Creates {@link Order} without case sensitive
 */
@Singleton
public class OrderFactoryIgnoreCaseImpl extends OrderFactoryImpl
{
        @Override
        public Order create(String propertyName, boolean ascending)
        {
            Order result = super.create(propertyName, ascending);
            return result.ignoreCase();
        }
}
