/*
 * Builds, on each get() call, a fresh list describing the title and code properties shown in a
 * catalog item's info panel. Each description pairs a localized caption, a text control from its
 * injected provider, the attribute code and a function that reads that attribute from the
 * context's current item. Subclasses extend the list by calling super.get() and appending, so
 * title and code always come first.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.components;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.inject.Provider;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.AttributePropertyDescription;
import ru.weldalix.metainfoadmin.client.catalog.CatalogMessages;

/**
 * Реализация дефолтного набора свойств   информационной панели элементов справочника
 */
public class CatalogItemInfoPropertyDescProvider<C extends CatalogItemContext>
        implements
            Provider<ArrayList<AttributePropertyDescription<?, C>>>
{

    /**
     * Protected so subclasses can use the same localized captions for the properties they add.
     */
    @Inject
    protected CatalogMessages messages;

    @Inject
    protected CommonMessages cmessages;

    /**
     * Спрашиваемый тип свойства
     */
    @Inject
    @Named("text")
    Provider<HasProperties.Property<String>> title;

    /**
     * Спрашиваемый тип свойства
     */
    @Inject
    @Named("text")
    Provider<HasProperties.Property<String>> code;

    /**
     * {@inheritDoc}
     */
    @Override
    public ArrayList<AttributePropertyDescription<?, C>> get()
    {
        // A new list per call lets callers and subclasses append to it without affecting other
        // calls.
        ArrayList<AttributePropertyDescription<?, C>> result = Lists.newArrayList();
        result.add(new AttributePropertyDescription<>(// название
                cmessages.title(),
                // контрол
                title.get(),
                // код атрибута
                "title",
                // получение значения
                new Function<C, String>() {

                    @Override
                    public String apply(C input)
                    {
                        // A null context yields an empty string; a non-null context must carry a
                        // selected item whose title property is a String, or the cast fails.
                        return input == null ? "" : (String)input.getCatalogItem().getProperty("title");
                    }
                }));
        result.add(new AttributePropertyDescription<>(// название
                cmessages.code(),
                // контрол
                code.get(),
                // код атрибута
                "code",
                // получение значения
                new Function<C, String>() {

                    @Override
                    public String apply(C input)
                    {
                        // Same rule as for title, reading the code property instead.
                        return input == null ? "" : (String)input.getCatalogItem().getProperty("code");
                    }
                }));
        return result;
    }
}
