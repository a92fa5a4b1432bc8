package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemInfoPresenterOneBlock;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemsGinModule;

/**
 * Модуль GIN элементов справочников вида "Таблица соответствий"
 */
public class ValueMapItemGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        ValueMapItemParameterizedGinModule<ValueMapItemContext> ginModule = ValueMapItemParameterizedGinModule
            .create(ValueMapItemContext.class);
        ginModule.forCatalogItem().setSubPresenters(
            new TypeLiteral<CatalogItemInfoPresenterOneBlock<ValueMapItemContext>>() {},
            new TypeLiteral<VMapItemContentPresenter<ValueMapItemContext>>() {},
            new TypeLiteral<CatalogItemsGinModule.CatalogItemSubPresenterFactory<ValueMapItemContext>>() {})
            .setInfoPropertyDescProvider(new TypeLiteral<VMapItemInfoPropertyDescProvider<ValueMapItemContext>>() {});
        install(ginModule);
    }
}
