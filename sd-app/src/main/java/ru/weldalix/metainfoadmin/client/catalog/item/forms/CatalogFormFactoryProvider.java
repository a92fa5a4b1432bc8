package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import com.google.inject.ImplementedBy;

import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Фабрика выбора фабрики. =]
 */
@ImplementedBy(CatalogFormFactoryProviderImpl.class)
public interface CatalogFormFactoryProvider
{

    /**
     * Выбрать фабрику
     * @param catalog справочник
     * @return фабрика
     */
    CatalogItemFormFactory<?> getFormFactory(Catalog catalog);
}
