/*
 * Supplies, through criteriaProperties, the property codes that the value-map catalog requests for
 * its items, including attributeClass, which VMapCatalogObjectsColumn reads.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.valuemap;

import com.google.common.collect.ImmutableList;

import ru.weldalix.metainfoadmin.client.catalog.components.CatalogConstants;

/**
 * Константы каталога таблиц значений
 */
public class VMapConstants<C extends ValueMapContext> extends CatalogConstants<C>
{
    /**
     * The list is immutable, so the one static instance can be handed to every caller without
     * copying.
     */
    private static final ImmutableList<String> PROPERTIES = ImmutableList.of(
            "code",
            "title",
            "folder",
            "removed",
            "removalDate",
            "parent",
            "position",
            "icon",
            "attributeClass",
            "attributeType",
            "linkedClasses",
            "rowSet");
    
    @Override
    public ImmutableList<String> criteriaProperties()
    {
        return PROPERTIES;
    }

}
