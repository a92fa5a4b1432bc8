package ru.weldalix.metainfoadmin.client.catalog.item;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

/**
 * Компонент, отображающий содержимое элемента справочника.
 * 
 */
@ImplementedBy(CatalogItemContentDisplayImpl.class)
public interface CatalogItemContentDisplay extends Display
{}
