package ru.weldalix.metainfoadmin.client.catalog.item;

import com.google.inject.ImplementedBy;

import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Display для элемента справочника.
 * 
 */
@ImplementedBy(CatalogItemInfoDisplayImpl.class)
public interface CatalogItemInfoDisplay extends InfoDisplay
{}
