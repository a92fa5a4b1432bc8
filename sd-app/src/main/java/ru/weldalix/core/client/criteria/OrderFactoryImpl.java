/*
 * Builds a fresh Order on each call and passes the property name and direction through unchanged;
 * the ignore-case factory extends this.
 */
package ru.weldalix.core.client.criteria;

import com.google.inject.Singleton;

import ru.weldalix.core.shared.criteria.Order;

/**
 *  Implementation of {@link OrderFactory}
 */
@Singleton
public class OrderFactoryImpl implements OrderFactory
{
	@Override
	public Order create(String propertyName, boolean ascending)
	{
		return new Order(propertyName, ascending);
	}
}
