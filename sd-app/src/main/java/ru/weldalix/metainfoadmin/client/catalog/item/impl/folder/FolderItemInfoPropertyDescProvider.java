/*
 * Builds the list of info properties shown for a folder catalog item by taking the superclass list
 * and appending a "description" text property whose value is read from the item DTO.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.folder;

import com.google.common.base.Function;
import com.google.inject.Provider;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.AttributePropertyDescription;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemInfoPropertyDescProvider;

public class FolderItemInfoPropertyDescProvider extends CatalogItemInfoPropertyDescProvider<FolderItemContext>
{
/**
 * Supplier of the text widget bound under the name "text"; one is requested for each get() call.
 */
@Inject
@Named("text")
Provider<HasProperties.Property<String>> description;

@Override
public ArrayList<AttributePropertyDescription<?, FolderItemContext>> get()
{
    // The inherited properties come first and the description is appended last, so it appears
    // after them.
    ArrayList<AttributePropertyDescription<?, FolderItemContext>> result = super.get();

    result.add(
        new AttributePropertyDescription<String, FolderItemContext>(cmessages.description(), description.get(),
        		"description",
        	new Function<FolderItemContext, String>()
        	{
        		@Override
        		public String apply(FolderItemContext input)
        		{
        			if(input == null)
        				return "";
        			// Returns whatever the "description" property holds; a value that is not a
        			// String throws ClassCastException here, and a null context yields an empty
        			// string.
        			return (String)input.getCatalogItem().getProperty("description");
        		}
        	}
        )
    );

    return result;
}
}
