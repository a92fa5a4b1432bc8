/*
 * Extends the colour-and-icon property list of a priority catalog item with a "level" text
 * property, so the item page shows the inherited properties followed by the level read from the
 * item DTO.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.priority;

import com.google.common.base.Function;
import com.google.inject.Provider;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.AttributePropertyDescription;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemInfoPropertyDescProviderWithColorAndIcon;

public class PriorityItemInfoPropertyDescProvider extends CatalogItemInfoPropertyDescProviderWithColorAndIcon<PriorityItemContext>
{
/**
 * Text widget provider bound under the name "text"; each get() call asks it for the widget of the
 * level property.
 */
@Inject
@Named("text")
Provider<HasProperties.Property<String>> level;

@Override
public ArrayList<AttributePropertyDescription<?, PriorityItemContext>> get()
{
    // The superclass list already holds its own entries, including the colour and icon ones, and
    // level is appended after them.
    ArrayList<AttributePropertyDescription<?, PriorityItemContext>> result = super.get();

    result.add(
        new AttributePropertyDescription<String, PriorityItemContext>(cmessages.level(), level.get(),
        		"level",
        	new Function<PriorityItemContext, String>()
        	{
        		@Override
        		public String apply(PriorityItemContext input)
        		{
        			if(input == null)
        				return "";
        			// toString() turns any stored type into text, e.g. an Integer 3 becomes "3"; a
        			// null context gives "", but a missing (null) level throws
        			// NullPointerException.
        			return input.getCatalogItem().getProperty("level").toString();
        		}
        	}
        )
    );

    return result;
}

}
