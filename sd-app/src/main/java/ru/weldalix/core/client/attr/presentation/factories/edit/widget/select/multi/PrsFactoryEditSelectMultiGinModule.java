/*
 * Sets up the GIN bindings that adapt the generic attribute select machinery to multi-value
 * selects, whose value is a Collection of DtObject. Each binding maps a generic interface, keyed
 * by a TypeLiteral with the collection value type, to its multi-value implementation. These cover
 * the filter extractor, the permitted types provider, the list factory, the tree factories and a
 * generated refresh strategy factory. Every plain binding is a singleton, so one instance is
 * shared by all injection points in the injector.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.multi;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.util.Collection;

import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectFilterExtractor;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectPermittedTypesProvider;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectRefreshStrategy;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectRefreshStrategyFactory;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.list.AttributeSelectListFactory;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.tree.AttributeSelectTreeFactory;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.tree.AttributeSelectTreeFactoryImpl;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.widgets.select2.multi.DtObjectMultiSelectList;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Конфигурация гина для мультиселектов
 */
public class PrsFactoryEditSelectMultiGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        bindDefaultMultiSelectList();

        // Anonymous TypeLiteral subclasses keep the generic arguments that erasure would otherwise
        // drop, so this key matches only the Collection<DtObject> variant of the interface.
        bind(new TypeLiteral<AttributeSelectFilterExtractor<Collection<DtObject>>>()
        {
        }).to(AttributeSelectFilterExtractorMultiImpl.class).in(Singleton.class);

        // GIN generates the factory implementation. Each call to its method builds a new
        // AttributeSelectRefreshStrategyMultiImpl and passes the HashSet<ClassFqn> argument into
        // the @Assisted constructor parameter.
        install(new GinFactoryModuleBuilder()
            .implement(new TypeLiteral<AttributeSelectRefreshStrategy<DtObject, Collection<DtObject>>>()
            {
            }, AttributeSelectRefreshStrategyMultiImpl.class)
            .build(new TypeLiteral<AttributeSelectRefreshStrategyFactory<DtObject, Collection<DtObject>>>()
            {
            }));

        bind(new TypeLiteral<AttributeSelectPermittedTypesProvider<Collection<DtObject>>>()
        {
        }).to(AttributeSelectPermittedTypesProviderMulty.class).in(Singleton.class);

        // The two tree factory bindings differ only in the marker type argument. Both use the same
        // implementation class, parameterised with that marker, and each is a singleton of its
        // own.
        bind(new TypeLiteral<AttributeSelectTreeFactory<Collection<DtObject>, DtoTreeGinModule.WithoutFolders>>()
        {
        }).to(new TypeLiteral<AttributeSelectTreeFactoryImpl<Collection<DtObject>, DtoTreeGinModule.WithoutFolders>>()
        {
        }).in(Singleton.class);

        bind(new TypeLiteral<AttributeSelectTreeFactory<Collection<DtObject>, DtoTreeGinModule.WithFolders>>()
        {
        }).to(new TypeLiteral<AttributeSelectTreeFactoryImpl<Collection<DtObject>, DtoTreeGinModule.WithFolders>>()
        {
        }).in(Singleton.class);
    }

    /**
     * дефолтный модуль для мультиселектов. Создаётся фабрика {@link DtObjectMultiSelectList}
     */
    private void bindDefaultMultiSelectList()
    {
        // A request for the list factory typed with DtObjectMultiSelectList gets the generic multi
        // implementation with W fixed to that class. That implementation's provider then supplies
        // DtObjectMultiSelectList widgets.
        bind(new TypeLiteral<AttributeSelectListFactory<DtObject, Collection<DtObject>, DtObjectMultiSelectList>>()
        {
        }).to(new TypeLiteral<AttributeSelectListFactoryMultiImpl<DtObjectMultiSelectList>>()
        {
        }).in(Singleton.class);
    }
}
