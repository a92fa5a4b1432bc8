/*
 * Gin configuration for catalog commands. It creates one assisted-inject factory per command, each
 * bound to a CommandProvider type whose product is a ClosureCommand implemented by the concrete
 * command class. It also builds CatalogCommandFactoryInitializer eagerly, so those factories are
 * registered under their codes as soon as the injector exists.
 */
package ru.weldalix.metainfoadmin.client.catalog.command;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.adapter.IValueAdapter;
import ru.weldalix.core.client.common.command.CommandFactory.CommandProvider;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;

public class CatalogCommandGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // As an eager singleton the initializer is created together with the injector, so
        // registration runs once and needs no one to request it.
        bind(CatalogCommandFactoryInitializer.class).asEagerSingleton();
        // The anonymous TypeLiteral subclass keeps the full generic type, which Gin needs to tell
        // these factories apart, since they all share the raw CommandProvider type.
        install(
                new GinFactoryModuleBuilder()
                        .implement(ClosureCommand.class, AddCatalogCommand.class)
                        .build(new TypeLiteral<CommandProvider<AddCatalogCommand, CommandParam<Catalog, Catalog>>>()
                        {
                        }));
        // The @Assisted CatalogItemCommandParam given to the factory becomes the constructor
        // argument of AddCatalogItemCommand; its other dependencies are injected.
        install(
                new GinFactoryModuleBuilder()
                        .implement(ClosureCommand.class, AddCatalogItemCommand.class)
                        .build(new TypeLiteral<CommandProvider<AddCatalogItemCommand, CatalogItemCommandParam<DtObject>>>()
                        {
                        }));
        install(
                new GinFactoryModuleBuilder()
                        .implement(ClosureCommand.class, CopyCatalogItemCommand.class)
                        .build(new TypeLiteral<CommandProvider<CopyCatalogItemCommand, CatalogItemCommandParam<DtObject>>>()
                        {
                        }));
        // Delete, remove and restore commands take a CommandParam whose callback type is Void.
        install(
                new GinFactoryModuleBuilder()
                        .implement(ClosureCommand.class, DeleteCatalogCommand.class)
                        .build(new TypeLiteral<CommandProvider<DeleteCatalogCommand, CommandParam<Catalog, Void>>>()
                        {
                        }));
        // The edit command's value is an IValueAdapter around the catalog rather than the catalog
        // itself.
        install(
                new GinFactoryModuleBuilder()
                        .implement(ClosureCommand.class, EditCatalogCommand.class)
                        .build(new TypeLiteral<CommandProvider<EditCatalogCommand, CommandParam<IValueAdapter<Catalog>, Catalog>>>()
                        {
                        }));
        install(
                new GinFactoryModuleBuilder()
                        .implement(ClosureCommand.class, EditCatalogItemCommand.class)
                        .build(new TypeLiteral<CommandProvider<EditCatalogItemCommand, CatalogItemCommandParam<DtObject>>>()
                        {
                        }));
        install(
                new GinFactoryModuleBuilder()
                            .implement(ClosureCommand.class, RemoveCatalogCommand.class)
                            .build(new TypeLiteral<CommandProvider<RemoveCatalogCommand, CommandParam<Catalog, Void>>>()
                            {
                            }));
        install(
                new GinFactoryModuleBuilder()
                            .implement(ClosureCommand.class, RestoreCatalogCommand.class)
                            .build(new TypeLiteral<CommandProvider<RestoreCatalogCommand, CommandParam<Catalog, Void>>>()
                            {
                            }));
    }
}
