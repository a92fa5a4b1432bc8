/*
 * Builds the five property descriptions of the catalog info panel, in display order: title, code,
 * flat, withFolders and description. Each description pairs a caption, a widget taken from a named
 * provider, a property code and a function that reads the value from the context's catalog. Each
 * get() calls every widget provider once. A null context yields defaults: empty strings, flat true
 * and withFolders false.
 */
package ru.weldalix.metainfoadmin.client.catalog.components;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;

import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.properties.container.AttributePropertyDescription;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;
import ru.weldalix.metainfoadmin.client.catalog.CatalogMessages;

/**
 * Формирует информаци о свойстве справочника
 */
public class CatalogInfoPropertyDescProvider<C extends CatalogContext> implements Provider<ArrayList<AttributePropertyDescription<?, C>>>
{
	@Inject protected CatalogMessages messages;
	@Inject
	CommonMessages cmessages;
	/**
	 * title, code and description use the "text" widget binding. flat and withFolders use
	 * "booleanImage".
	 */
	@Inject @Named("text") Provider<Property<String>> title;
	@Inject @Named("text") Provider<Property<String>> code;
	@Inject @Named("booleanImage") Provider<Property<Boolean>> flat;
	@Inject @Named("booleanImage") Provider<Property<Boolean>> withFolders;
	@Inject @Named("text") Provider<Property<String>> description;

	@Override
	public ArrayList<AttributePropertyDescription<?, C>> get()
	{
		ArrayList<AttributePropertyDescription<?, C>> result = Lists.newArrayList();
		// A null context shows an empty title rather than failing.
		result.add(new AttributePropertyDescription<>(cmessages.title(), title.get(), "title", new Function<C, String>()
		{
			@Override
			public String apply(C input)
			{
				if(input == null)
				{
					return "";
				}
				//noinspection ConstantConditions
				return input.getCatalog().getTitle();
			}
		}));
		result.add(new AttributePropertyDescription<>(cmessages.catalogCode(), code.get(), "code", new Function<C, String>()
		{
			@Override
			public String apply(C input)
			{
				if(input == null)
				{
					return "";
				} //noinspection ConstantConditions
				return input.getCatalog().getCode();
			}
		}));
		// With a null context, flat defaults to true.
		result.add(new AttributePropertyDescription<>(messages.flat(), flat.get(), "flat", new Function<C, Boolean>()
		{
			@Override
			public Boolean apply(C input)
			{
				if(input == null)
				{
					return true;
				}

				//noinspection ConstantConditions
				return input.getCatalog().isFlat();
			}
		}));
		// The null default is false. Together with flat's true, an empty context reads as a flat
		// catalog without folders.
		result.add(new AttributePropertyDescription<>(messages.withFolders(), withFolders.get(), "withFolders",
				new Function<C, Boolean>()
		{
			@Override
			public Boolean apply(C input)
			{
				if(input == null)
				{
					return false;
				}

				//noinspection ConstantConditions
				return input.getCatalog().isWithFolders();
			}
		}));
		// Like title and code, the description is empty for a null context.
		result.add(new AttributePropertyDescription<>(cmessages.description(), description.get(), "description",
				new Function<C, String>()
		{
			@Override
			public String apply(C input)
			{
				if(input == null)
				{
					return "";
				}

				//noinspection ConstantConditions
				return input.getCatalog().getDescription();
			}
		}));

		return result;
	}
}
