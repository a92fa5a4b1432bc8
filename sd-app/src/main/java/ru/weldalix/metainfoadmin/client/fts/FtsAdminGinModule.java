/*
 * Configures the GIN bindings for the full-text search admin screens. The shared services,
 * messages, constants, mapper and column factory are bound as singletons, while the two presenters
 * and the table display are left unscoped. Four named extractor functions read the searchable
 * flags from HasSearchable. An assisted factory maps each column name to a column class, and
 * SearchConfigColumnFactoryImpl later pairs each named extractor with the matching factory method.
 * The last bindings supply the renderer, the key provider and the value-cell-list property factory
 * for AttributeLite.
 */
package ru.weldalix.metainfoadmin.client.fts;

import com.google.common.base.Function;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.text.shared.Renderer;
import com.google.gwt.view.client.ProvidesKey;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import javax.inject.Singleton;

import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.client.widgets.properties.ValueCellListProperty;
import ru.weldalix.core.client.widgets.select.valuecelllist.ValueCellListGinModule;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.fts.client.SearchServiceAsync;
import ru.weldalix.fts.client.SearchServiceAsyncImpl;
import ru.weldalix.metainfo.shared.elements.HasSearchable;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.SearchSetting;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.fts.columns.AliasColumn;
import ru.weldalix.metainfoadmin.client.fts.columns.AnalyzerColumn;
import ru.weldalix.metainfoadmin.client.fts.columns.AttributeTitleColumn;
import ru.weldalix.metainfoadmin.client.fts.columns.BoostColorColumn;
import ru.weldalix.metainfoadmin.client.fts.columns.BoostTextColumn;
import ru.weldalix.metainfoadmin.client.fts.columns.ColumnRenderUtils;
import ru.weldalix.metainfoadmin.client.fts.columns.SearchableBooleanColumn;
import ru.weldalix.metainfoadmin.client.fts.command.FtsCommandGinjector;
import ru.weldalix.metainfoadmin.client.fts.forms.EditAttributeSearchableFormPresenter;

public class FtsAdminGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Any request for FtsCommandGinjector receives the same FtsAdminGinjector instance, so
        // command code and the users of this module share one injector.
        bind(FtsCommandGinjector.class).to(FtsAdminGinjector.class).in(Singleton.class);
        bind(SearchServiceAsync.class).to(SearchServiceAsyncImpl.class).in(Singleton.class);
        // These are bound without a target, so GIN builds the types itself, creating the
        // FtsMessages interface through GWT.create. The singleton scope keeps one instance per
        // injector.
        bind(FtsMessages.class).in(Singleton.class);
        bind(SearchConfigConstants.class).in(Singleton.class);
        bind(SearchMapper.class).to(SearchMapperImpl.class).in(Singleton.class);
        bind(SearchConfigColumnFactory.class).to(SearchConfigColumnFactoryImpl.class).in(Singleton.class);
        
        // With no scope, each injection point gets a new presenter.
        bind(FtsPresenter.class);
        bind(SearchConfigPresenter.class);
        
        bind(ColumnRenderUtils.class).in(Singleton.class);
        
        // The TypeLiteral subclasses keep the generic arguments, so only
        // TableDisplay<SearchSetting> and CallbackPresenter<SearchSetting, MetaClass> are bound
        // here, not their raw types.
        bind(new TypeLiteral<TableDisplay<SearchSetting>>(){}).to(FtsAttributeDisplayImpl.class);
        bind(new TypeLiteral<CallbackPresenter<SearchSetting, MetaClass>>(){}).to(EditAttributeSearchableFormPresenter.class);
        
        // The four extractor names equal the IS_*_SEARCHABLE_* codes in
        // SearchConfigColumnFactory.SearchConfigColumnCode and the column names below.
        // SearchConfigColumnFactoryImpl injects each extractor by this literal name, so renaming
        // one here needs the same change at its injection point.
        bind(new TypeLiteral<Function<HasSearchable, Boolean>>(){}).annotatedWith(Names.named("ftsSearchableForLicensed")).to(HasSearchable.SimpleSearchableForLicensedExtractor.class).in(Singleton.class);
        bind(new TypeLiteral<Function<HasSearchable, Boolean>>(){}).annotatedWith(Names.named("ftsSearchableForNotLicensed")).to(HasSearchable.SimpleSearchableForNotLicensedExtractor.class).in(Singleton.class);
        bind(new TypeLiteral<Function<HasSearchable, Boolean>>(){}).annotatedWith(Names.named("ftsExtendedSearchableForLicensed")).to(HasSearchable.ExtendedSearchableForLicensedExtractor.class).in(Singleton.class);
        bind(new TypeLiteral<Function<HasSearchable, Boolean>>(){}).annotatedWith(Names.named("ftsExtendedSearchableForNotLicensed")).to(HasSearchable.ExtendedSearchableForNotLicensedExtractor.class).in(Singleton.class);
        
        // Each implement entry maps a return type plus a @Named value to a class, and the built
        // factory resolves every method of FtsAdminGinjector.SearchColumnFactory by that same
        // pair. The four searchable entries share SearchableBooleanColumn; only the name keeps
        // their factory methods apart, while the title and extractor arrive as assisted arguments.
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<IsColumn<SearchSetting, String>>() {}, Names.named("ftsTitle"), AttributeTitleColumn.class)
                .implement(new TypeLiteral<IsColumn<SearchSetting, String>>() {}, Names.named("ftsAlias"), AliasColumn.class)
                .implement(new TypeLiteral<IsColumn<SearchSetting, Object>>() {}, Names.named("ftsBoostColor"), BoostColorColumn.class)
                .implement(new TypeLiteral<IsColumn<SearchSetting, String>>() {}, Names.named("ftsBoostText"), BoostTextColumn.class)
                .implement(new TypeLiteral<IsColumn<SearchSetting, String>>() {}, Names.named("ftsAnalyzer"), AnalyzerColumn.class)
                .implement(new TypeLiteral<IsColumn<SearchSetting, ImageResource>>() {}, Names.named("ftsSearchableForLicensed"), SearchableBooleanColumn.class)
                .implement(new TypeLiteral<IsColumn<SearchSetting, ImageResource>>() {}, Names.named("ftsSearchableForNotLicensed"), SearchableBooleanColumn.class)
                .implement(new TypeLiteral<IsColumn<SearchSetting, ImageResource>>() {}, Names.named("ftsExtendedSearchableForLicensed"), SearchableBooleanColumn.class)
                .implement(new TypeLiteral<IsColumn<SearchSetting, ImageResource>>() {}, Names.named("ftsExtendedSearchableForNotLicensed"), SearchableBooleanColumn.class)
                .build(FtsAdminGinjector.SearchColumnFactory.class));
    
        bind(new TypeLiteral<Renderer<AttributeLite>>() {}).to(new TypeLiteral<ITitled.TitleRenderer<AttributeLite>>() {});
        bind(new TypeLiteral<ProvidesKey<AttributeLite>>() {}).to(new TypeLiteral<HasCode.HasCodeProvidesKey<AttributeLite>>() {});
        
        // This assisted factory builds its product, HasProperties.Property, as a
        // ValueCellListProperty<AttributeLite>.
        install(new GinFactoryModuleBuilder()
        .implement(HasProperties.Property.class, new TypeLiteral<ValueCellListProperty<AttributeLite>>() {})
        .build(new TypeLiteral<PropertiesGinjector.ValueCellListPropertyFactory<AttributeLite>>() {}));

        // Adds the generic value-cell-list bindings for AttributeLite, alongside the renderer and
        // key provider bound above.
        install(ValueCellListGinModule.create(AttributeLite.class));
    }
}
