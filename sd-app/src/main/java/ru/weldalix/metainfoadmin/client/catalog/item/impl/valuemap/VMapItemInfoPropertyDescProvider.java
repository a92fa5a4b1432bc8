/*
 * Appends a description row to the base info properties of a value-map item. The row's value is
 * read from the item's description property each time the function runs, so it follows whichever
 * catalog item the context holds.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap;

import com.google.common.base.Function;
import com.google.inject.Provider;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.AttributePropertyDescription;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemInfoPropertyDescProvider;

/**
 * Описание свойств информационной панели элемента справочника вида "Таблица соответствий": к
 * названию и коду добавляется описание
 *
 * @param <C> контекст элемента справочника
 */
public class VMapItemInfoPropertyDescProvider<C extends ValueMapItemContext> extends CatalogItemInfoPropertyDescProvider<C>
{
    @Inject
    @Named("text")
    Provider<HasProperties.Property<String>> description;

    @Override
    public ArrayList<AttributePropertyDescription<?, C>> get()
    {
        ArrayList<AttributePropertyDescription<?, C>> result = super.get();
        result.add(new AttributePropertyDescription<String, C>(cmessages.description(), description.get(),
                "description", new Function<C, String>()
                {
                    @Override
                    public String apply(C input)
                    {
                        // A null context yields an empty string. Otherwise the raw description
                        // property is cast to a string.
                        return input == null ? "" : (String)input.getCatalogItem().getProperty("description");
                    }
                }));
        return result;
    }
}
