/*
 * Extends the base attribute list of the service-time info block with two text rows: description
 * and state. Each row pairs a caption with a text widget from a named provider and a property
 * code. A function computes the row's value from the context. Both functions return "" for a null
 * context.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime;

import com.google.common.base.Function;
import com.google.inject.Provider;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.StateConstants;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.AttributePropertyDescription;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemInfoPropertyDescProvider;

/**
 * Описание аттрибутов блока с атрибутами графика работы
 */
public class ServiceTimeItemInfoPropertyDescProvider
        extends CatalogItemInfoPropertyDescProvider<ServiceTimeItemContext>
{
    @Inject
    StateConstants stateConstants;
    @Inject
    @Named("text")
    Provider<HasProperties.Property<String>> description;
    @Inject
    @Named("text")
    Provider<HasProperties.Property<String>> state;

    @Override
    public ArrayList<AttributePropertyDescription<?, ServiceTimeItemContext>> get()
    {
        // The base descriptions come first, and the two rows here are appended after them in this
        // order.
        ArrayList<AttributePropertyDescription<?, ServiceTimeItemContext>> result = super.get();
        result.add(new AttributePropertyDescription<String, ServiceTimeItemContext>(cmessages.description(),
                description.get(), "description",
                new Function<ServiceTimeItemContext, String>()
                {
                    @Override
                    public String apply(ServiceTimeItemContext input)
                    {
                        if (input == null)
                            return "";
                        // Shows the item's raw description property as is.
                        return input.getCatalogItem().getProperty("description");
                    }
                }));

        result.add(new AttributePropertyDescription<String, ServiceTimeItemContext>(cmessages.state(), state.get(),
                "state", new Function<ServiceTimeItemContext, String>()
                {
                    @Override
                    public String apply(ServiceTimeItemContext input)
                    {
                        if (input == null)
                            return "";
                        // Turns the item's status code into its display title through the states
                        // map from StateConstants.
                        return stateConstants.states().get(input.getCatalogItem().getProperty("status"));
                    }
                }));

        return result;
    }
}
