package ru.weldalix.metainfoadmin.client.catalog.item;

import ru.weldalix.core.client.mvp.EmptyDisplay;

/**
 * Реализация {@link CatalogItemContentDisplay}
 */
public class CatalogItemContentDisplayImpl extends EmptyDisplay implements CatalogItemContentDisplay
{
}
