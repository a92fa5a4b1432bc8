/*
 * Registers each catalog command provider with the shared CommandFactory under its code from
 * CatalogCommandCode, so the factory can later build a command from a code alone. All work happens
 * in the constructor: the injector supplies the eight providers and registration takes place while
 * the object is built. That is why the Gin module binds this class as an eager singleton.
 */
package ru.weldalix.metainfoadmin.client.catalog.command;

import javax.inject.Inject;

import ru.weldalix.core.client.adapter.IValueAdapter;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandFactory.CommandProvider;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;

public class CatalogCommandFactoryInitializer
{
    /**
     * Each provider's generic type must match exactly the TypeLiteral built for it in
     * CatalogCommandGinModule, otherwise Gin finds no binding for that parameter.
     */
    @Inject
    public CatalogCommandFactoryInitializer(CommandFactory commandFactory,
            CommandProvider<AddCatalogCommand, CommandParam<Catalog, Catalog>> addCatalogCommandProvider,
            CommandProvider<AddCatalogItemCommand, CatalogItemCommandParam<DtObject>> addCatalogItemCommandProvider,
            CommandProvider<CopyCatalogItemCommand, CatalogItemCommandParam<DtObject>> copyCatalogItemCommandProvider,
            CommandProvider<DeleteCatalogCommand, CommandParam<Catalog, Void>> deleteCatalogCommandProvider,
            CommandProvider<EditCatalogCommand, CommandParam<IValueAdapter<Catalog>, Catalog>> editCatalogCommandProvider,
            CommandProvider<EditCatalogItemCommand, CatalogItemCommandParam<DtObject>> editCatalogItemCommandProvider,
            CommandProvider<RemoveCatalogCommand, CommandParam<Catalog, Void>> removeCatalogCommandProvider,
            CommandProvider<RestoreCatalogCommand, CommandParam<Catalog, Void>> restoreCatalogCommandProvider)
    {
        commandFactory.register(CatalogCommandCode.ADD_CATALOG, addCatalogCommandProvider);
        // Item commands take a CatalogItemCommandParam, while catalog-level commands take a plain
        // CommandParam.
        commandFactory.register(CatalogCommandCode.ADD_CATALOG_ITEM, addCatalogItemCommandProvider);
        commandFactory.register(CatalogCommandCode.COPY_CATALOG_ITEM, copyCatalogItemCommandProvider);
        commandFactory.register(CatalogCommandCode.DELETE_CATALOG, deleteCatalogCommandProvider);
        commandFactory.register(CatalogCommandCode.EDIT_CATALOG, editCatalogCommandProvider);
        commandFactory.register(CatalogCommandCode.EDIT_CATALOG_ITEM, editCatalogItemCommandProvider);
        commandFactory.register(CatalogCommandCode.REMOVE_CATALOG, removeCatalogCommandProvider);
        commandFactory.register(CatalogCommandCode.RESTORE_CATALOG, restoreCatalogCommandProvider);
    }
}
