/*
 * Binds each folder qualifier to its select-widget strategy, so injecting the strategy for
 * WithFolders or WithoutFolders yields the matching implementation.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.strategy;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import javax.inject.Singleton;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.WithFolders;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.WithoutFolders;

/**
 * GIN модуль для стратегий выбора между SelectList или SelectTree.
 */
public class PrsFactoryEditSelectStrategyGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // The anonymous TypeLiteral keeps the generic argument, so the two bindings stay distinct;
        // Singleton scope shares one instance per injector.
        bind(new TypeLiteral<AttributeSelectWidgetStategy<WithFolders>>() {}).to(
                AttributeSelectWidgetWithFoldersStategyImpl.class).in(Singleton.class);
        bind(new TypeLiteral<AttributeSelectWidgetStategy<WithoutFolders>>() {}).to(
                AttributeSelectWidgetWithoutFoldersStategyImpl.class).in(Singleton.class);
    }
}
