/*
 * Gin wiring for selects whose value is a single DtObject. The filter extractor, list factory and
 * permitted-types provider are bound to their single-object implementations. An assisted factory
 * is generated for refresh strategies, and the tree factory for both folder and folderless
 * hierarchies is bound to one generic implementation. Everything except refresh strategies is a
 * singleton.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.single;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectFilterExtractor;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectPermittedTypesProvider;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectRefreshStrategy;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectRefreshStrategyFactory;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.list.AttributeSelectListFactory;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.tree.AttributeSelectTreeFactory;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.tree.AttributeSelectTreeFactoryImpl;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.widgets.select2.single.DtObjectSelectList;
import ru.weldalix.core.shared.dto.DtObject;

public class PrsFactoryEditSelectSingleGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        bind(new TypeLiteral<AttributeSelectFilterExtractor<DtObject>>() {})
                .to(AttributeSelectFilterExtractorSingleImpl.class)
                .in(Singleton.class);

        // Refresh strategies are not singletons. Each factory call builds a new
        // AttributeSelectRefreshStrategySingleImpl, and the permitted-types set passed to the
        // factory fills its @Assisted constructor argument.
        install(new GinFactoryModuleBuilder()
            .implement(new TypeLiteral<AttributeSelectRefreshStrategy<DtObject, DtObject>>() {},
                       AttributeSelectRefreshStrategySingleImpl.class)
            .build(new TypeLiteral<AttributeSelectRefreshStrategyFactory<DtObject, DtObject>>() {}));
        
        bind(new TypeLiteral<AttributeSelectListFactory<DtObject, DtObject, DtObjectSelectList>>()
        {}).to(AttributeSelectListFactorySingleImpl.class).in(Singleton.class);
        
        bind(new TypeLiteral<AttributeSelectPermittedTypesProvider<DtObject>>() {})
            .to(AttributeSelectPermittedTypesProviderSingle.class)
            .in(Singleton.class);
        
        // A TypeLiteral target is needed because the implementation is generic. A Class literal
        // cannot carry the DtObject and hierarchy type arguments.
        bind(new TypeLiteral<AttributeSelectTreeFactory<DtObject, DtoTreeGinModule.WithoutFolders>>() {})
                    .to(new TypeLiteral<AttributeSelectTreeFactoryImpl<DtObject, DtoTreeGinModule.WithoutFolders>>() {})
                    .in(Singleton.class);
        // This is the same binding for folder hierarchies. Each parameterization is a separate
        // key, so each gets its own singleton instance.
        bind(new TypeLiteral<AttributeSelectTreeFactory<DtObject, DtoTreeGinModule.WithFolders>>() {})
                    .to(new TypeLiteral<AttributeSelectTreeFactoryImpl<DtObject, DtoTreeGinModule.WithFolders>>() {})
                    .in(Singleton.class);
    }
}
