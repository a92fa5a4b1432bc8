package ru.weldalix.metainfoadmin.client.catalog.components;

import ru.weldalix.core.client.utils.DtoAsyncDataProvider;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;

/**
 * Поставщик данных (dto объектов) дил таблицы рабочих элементов справочника
 */
public class CatalogContentDataProviderImpl<C extends CatalogContext> extends DtoAsyncDataProvider implements CatalogContentDataProvider<C>
{}
