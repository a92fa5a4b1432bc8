/*
 * Assisted-injection factory whose parameters match the assisted constructor of
 * PropertyControllerAggregatedImpl: the aggregate code, the context, the inner controllers and the
 * selector.
 */
package ru.weldalix.core.client.widgets.properties.container.elements;

import com.google.common.base.Function;

import java.util.Map;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

public interface PropertyControllerAggregatedFactoryInj
{
    public PropertyController create(String aggregateProperty, PropertyContainerContext context,
        Map<String, PropertyController> propertyControllers,
        Function<PropertyContainerContext, String> propertyControllerSelector);
}
