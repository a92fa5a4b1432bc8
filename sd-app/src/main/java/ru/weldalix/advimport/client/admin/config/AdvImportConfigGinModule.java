/*
 * Configures GIN for the configurations tab. It binds the presenter and its data provider, plus a
 * singleton constants holder. It installs assisted-inject factories specialised to
 * ImportConfigContainer for places, the row-id cell table, the table display and command image
 * columns. Table row ids come from a named function bound to the UUID extractor.
 */
package ru.weldalix.advimport.client.admin.config;

import com.google.common.base.Function;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import javax.inject.Singleton;

import ru.weldalix.advimport.client.admin.AdvImportConfigPlace;
import ru.weldalix.advimport.client.admin.AdvImportTableDisplay;
import ru.weldalix.advimport.client.admin.AdvImportTableDisplayFactory;
import ru.weldalix.advimport.client.admin.AdvImportTableDisplayImpl;
import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.core.client.CellTableWithRowsId;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.styles.HoverCellTableResources;
import ru.weldalix.core.client.widgets.columns.ColumnsGinjector;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn2;
import ru.weldalix.core.client.widgets.columns.PlaceProvider;
import ru.weldalix.core.shared.utils.CommonUtils;

/**
 * Модуль Guice
 * 
 *
 */
@SuppressWarnings({"unchecked"})
public class AdvImportConfigGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        bind(AdvImportConfigPresenter.class);
        bind(AdvImportConfigDataProvider.class);
        // As a singleton, every injection point shares one constants instance.
        bind(AdvImportConfigConstants.class).in(Singleton.class);
        // The PlaceProvider factory returns an AdvImportConfigPlace wherever it is asked for a
        // Place.
        install(new GinFactoryModuleBuilder().implement(Place.class, AdvImportConfigPlace.class).build(
                new TypeLiteral<PlaceProvider<ImportConfigContainer>>()
                {}));
        // The cell table type is mapped to itself, so the factory constructs that concrete class
        // directly.
        install(new GinFactoryModuleBuilder().implement(
                new TypeLiteral<CellTableWithRowsId<ImportConfigContainer, HoverCellTableResources>>()
                {
                }, new TypeLiteral<CellTableWithRowsId<ImportConfigContainer, HoverCellTableResources>>()
                {
                }).build(new TypeLiteral<CoreGinjector.CellTableWithRowsIdFactory<ImportConfigContainer, HoverCellTableResources>>()
        {}));

        // The qualifier "rowIdExtractor" and the exact wildcard type must match the injection
        // point, or the binding is not found.
        bind(new TypeLiteral<Function<? super ImportConfigContainer, String>>()
        {
        }).annotatedWith(Names.named("rowIdExtractor")).to(CommonUtils.UUIDExtractor.class).in(Singleton.class);

        // The presenter's constructor uses this factory to create its display around the data
        // provider.
        install(new GinFactoryModuleBuilder().implement(
                new TypeLiteral<AdvImportTableDisplay<ImportConfigContainer>>()
                {
                }, new TypeLiteral<AdvImportTableDisplayImpl<ImportConfigContainer>>()
                {
                }).build(new TypeLiteral<AdvImportTableDisplayFactory<ImportConfigContainer>>()
        {}));

        // createSingleImageColumn calls in the presenter go through this factory and yield
        // CommandMultiImageColumn2 instances.
        install(new GinFactoryModuleBuilder().implement(
                new TypeLiteral<Column<ImportConfigContainer, ?>>()
                {
                }, new TypeLiteral<CommandMultiImageColumn2<ImportConfigContainer>>()
                {
                }).build(new TypeLiteral<ColumnsGinjector.CommandImageColumnFactory<ImportConfigContainer>>()
        {}));

    }

}
