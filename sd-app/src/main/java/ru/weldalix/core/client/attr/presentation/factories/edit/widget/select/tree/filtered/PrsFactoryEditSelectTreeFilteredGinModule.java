/*
 * Registers two assisted-injection factories for tree refresh strategies, keyed by the tree's
 * value type. The multi implementation serves trees whose value is a Collection of DtObject, and
 * the single implementation serves trees whose value is one DtObject.
 * AttributeSelectTreeFactoryImpl injects AttributeTreeRefreshStrategyFactory with its own T, so
 * each tree resolves the factory that matches its value type.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.tree.filtered;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import java.util.Collection;

import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.tree.filtered.refreshstrategy.AttributeTreeRefreshStrategy;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.tree.filtered.refreshstrategy.AttributeTreeRefreshStrategyFactory;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.tree.filtered.refreshstrategy.AttributeTreeRefreshStrategyMultiImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.tree.filtered.refreshstrategy.AttributeTreeRefreshStrategySingleImpl;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Модуль для регистрации стратегий фильтрации узлов деверьев.
 */
public class PrsFactoryEditSelectTreeFilteredGinModule extends AbstractGinModule
{
    @SuppressWarnings("serial")
    @Override
    protected void configure()
    {
        // GinFactoryModuleBuilder generates the factory implementation, and its create method
        // builds a multi-value strategy.
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<AttributeTreeRefreshStrategy<DtObject,
                        Collection<DtObject>>>()
                {}, AttributeTreeRefreshStrategyMultiImpl.class)
                .build(new TypeLiteral<AttributeTreeRefreshStrategyFactory<DtObject,
                        Collection<DtObject>>>()
                {}));
        // This is the single-value counterpart; the generic arguments must match the injection
        // site exactly, or the factory will not resolve.
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<AttributeTreeRefreshStrategy<DtObject, DtObject>>() {},
                        AttributeTreeRefreshStrategySingleImpl.class)
                .build(new TypeLiteral<AttributeTreeRefreshStrategyFactory<DtObject, DtObject>>() {}));
    }
}
