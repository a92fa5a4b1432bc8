/*
 * Gin configuration for the catalog admin client: installs the column, form, command,
 * implementation and item submodules, so registering this one module brings in all their bindings.
 * It also binds the table display used for DtObject rows.
 */
package ru.weldalix.metainfoadmin.client.catalog;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.DtoTableDisplayImpl;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.catalog.columns.CatalogColumnGinModule;
import ru.weldalix.metainfoadmin.client.catalog.command.CatalogCommandGinModule;
import ru.weldalix.metainfoadmin.client.catalog.forms.CatalogFormsGinModule;
import ru.weldalix.metainfoadmin.client.catalog.impl.CatalogImplementationGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemsGinModule;

public class CatalogsGinModule extends AbstractGinModule
{
  @SuppressWarnings("null")
  @Override
  protected void configure()
  {
    install(new CatalogColumnGinModule());
    install(new CatalogFormsGinModule());
    install(new CatalogCommandGinModule());
    install(new CatalogImplementationGinModule());
    install(new CatalogItemsGinModule());
    // Anonymous TypeLiteral subclasses keep the generic argument that a class literal would erase,
    // so requests for TableDisplay<DtObject> receive DtoTableDisplayImpl.
    bind(new TypeLiteral<TableDisplay<DtObject>>() {}).to(new TypeLiteral<DtoTableDisplayImpl>() {});
  }
}
