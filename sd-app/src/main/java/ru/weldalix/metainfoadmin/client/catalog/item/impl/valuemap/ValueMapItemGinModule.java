/*
 * Wires value-map catalog items into injection. configure builds a parameterized module for
 * ValueMapItemContext and sets the one-block info presenter, the rows content presenter, their
 * factory, the info property provider and the toolbar command initializer. It then installs that
 * module. Two named empty maps are also provided, so the edit presentation codes of source and
 * target attributes are used unchanged.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Provides;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Named;

import java.util.Collections;
import java.util.Map;

import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemInfoPresenterOneBlock;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemsGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar.commands.VMapCommandFactoryInitializer;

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
        // Type literals carry the generic parameters that class literals cannot, so each binding
        // targets ValueMapItemContext.
        ginModule.forCatalogItem().setSubPresenters(
            new TypeLiteral<CatalogItemInfoPresenterOneBlock<ValueMapItemContext>>() {},
            new TypeLiteral<VMapItemContentPresenter<ValueMapItemContext>>() {},
            new TypeLiteral<CatalogItemsGinModule.CatalogItemSubPresenterFactory<ValueMapItemContext>>() {})
            .setInfoPropertyDescProvider(new TypeLiteral<VMapItemInfoPropertyDescProvider<ValueMapItemContext>>() {});
        ginModule.forToolbar().forCommands().setCommandFactoryInitializer(VMapCommandFactoryInitializer.class);
        // The module is installed only after every setter above has been called on it.
        install(ginModule);
    }

    /**
     * Замены кодов представлений редактирования атрибутов-источников строки (замен нет)
     */
    @Provides
    @Named("vmapSourcePrsCodeSwap")
    public Map<String, String> sourcePrsCodeSwap()
    {
        // An empty map, so a lookup for any code finds no swap.
        return Collections.emptyMap();
    }

    /**
     * Замены кодов представлений редактирования атрибутов-результатов строки (замен нет)
     */
    @Provides
    @Named("vmapTargetPrsCodeSwap")
    public Map<String, String> targetPrsCodeSwap()
    {
        return Collections.emptyMap();
    }
}
