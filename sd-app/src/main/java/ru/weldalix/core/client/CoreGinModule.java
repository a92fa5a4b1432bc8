/*
 * Configures GIN dependency injection for the core client module. It installs four further modules
 * and maps the narrower ginjector interfaces onto CoreGinjector. It binds storage, formatting,
 * locale and button implementations, and builds the assisted-inject factories declared in
 * CoreGinjector. Bindings are resolved when the ginjector is generated, so each type and
 * annotation key may be bound only once across all installed modules; a duplicate stops
 * generation.
 */
package ru.weldalix.core.client;

import com.google.common.base.Function;
import com.google.gwt.core.client.GWT;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.storage.client.Storage;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.Map;

import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.activity.ActivityGinjector;
import ru.weldalix.core.client.attr.AttrGinjector;
import ru.weldalix.core.client.attr.FormatterServiceImpl;
import ru.weldalix.core.client.common.CommonGinjector;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.content.ContentGinjector;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplayImpl;
import ru.weldalix.core.client.content.toolbar.display.buttons.PushableButtonToolDisplayImpl;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactoryInitializer;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryImpl;
import ru.weldalix.core.client.dispatchasync.AsyncDispatchModule;
import ru.weldalix.core.client.favorites.command.DelFavoritesCommandImpl;
import ru.weldalix.core.client.forms.DialogBoxWidget;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.listeditor.ListEditorGinjector;
import ru.weldalix.core.client.listeditor.ListEditorResources;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.mvp.TabProxyPresenter;
import ru.weldalix.core.client.personalsettings.PersonalSettingsGinModule;
import ru.weldalix.core.client.styles.HoverCellTableResources;
import ru.weldalix.core.client.styles.TasksCellTableResources;
import ru.weldalix.core.client.tree.TreeGinjector;
import ru.weldalix.core.client.utils.LocaleInfoImpl;
import ru.weldalix.core.client.validation.ValidationGinModule;
import ru.weldalix.core.client.widgets.WidgetGinjector;
import ru.weldalix.core.client.widgets.buttons.AbstractButton;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.attr.FormatterService;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ILocaleInfo;
import ru.weldalix.metainfo.client.MetainfoGinModule;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.Role;

/**
 * Привязывает к интерфейсам и классам реальные классы или интерфейсы.
 */
public class CoreGinModule extends AbstractGinModule
{
    /**
     * параметр локали
     */
    public static final String LOCALE_PARAM = "locale";

    /**
     * параметр темы
     */
    public static final String THEME_PARAM = "theme";

    /**
     * @see com.google.gwt.inject.client.AbstractGinModule#configure()
     */
    @Override
    protected void configure()
    {
        // Each installed module adds its bindings to the same injector, and the order of install
        // calls does not change the result.
        install(new AsyncDispatchModule());
        install(new PersonalSettingsGinModule());
        install(new MetainfoGinModule());
        install(new ValidationGinModule());

        // These nine interfaces resolve to the one CoreGinjector, which extends them. Code that
        // injects a narrower interface therefore receives the whole core injector as a singleton.
        bind(AttrGinjector.class).to(CoreGinjector.class).in(Singleton.class);
        bind(CommonGinjector.class).to(CoreGinjector.class).in(Singleton.class);
        bind(PropertiesGinjector.class).to(CoreGinjector.class).in(Singleton.class);
        bind(FormattersInjector.class).to(CoreGinjector.class).in(Singleton.class);
        bind(ContentGinjector.class).to(CoreGinjector.class).in(Singleton.class);
        bind(ListEditorGinjector.class).to(CoreGinjector.class).in(Singleton.class);
        bind(WidgetGinjector.class).to(CoreGinjector.class).in(Singleton.class);
        bind(TreeGinjector.class).to(CoreGinjector.class).in(Singleton.class);
        bind(ActivityGinjector.class).to(CoreGinjector.class).in(Singleton.class);

        // The two Storage bindings differ only by their name annotation, so injection points must
        // say @Named("localStorage") or @Named("sessionStorage"). An unannotated Storage has no
        // binding here.
        bind(Storage.class).annotatedWith(Names.named("localStorage")).toProvider(
                LocalStorageProvider.class);
        bind(Storage.class).annotatedWith(Names.named("sessionStorage")).toProvider(
                SessionStorageProvider.class);
                
        bind(FormatterService.class).to(FormatterServiceImpl.class).in(Singleton.class);

        // As an eager singleton the initializer is built when the injector is created, even if
        // nothing injects it.
        bind(ButtonFactoryInitializer.class).asEagerSingleton();

        // The wildcard AbstractButton type is bound twice, told apart by name: "button" gives a
        // plain button display and "push" a pushable one. Both are unscoped, so each injection
        // makes a new widget.
        bind(new TypeLiteral<AbstractButton<?>>()
        {
        }).annotatedWith(
                Names.named("button")).to(ButtonToolDisplayImpl.class);
        bind(new TypeLiteral<AbstractButton<?>>()
        {
        }).annotatedWith(
                Names.named("push")).to(PushableButtonToolDisplayImpl.class);

        bind(ILocaleInfo.class).to(LocaleInfoImpl.class).in(Singleton.class);

        // Calling jsUncaughtExceptionHandler(handler) on the generated factory builds a
        // JSUncaughtExceptionHandler, passing the given handler as its assisted argument alongside
        // injected dependencies.
        install(new GinFactoryModuleBuilder().implement(GWT.UncaughtExceptionHandler.class,
                JSUncaughtExceptionHandler.class).build(
                        CoreGinjector.UncaughtExceptionHandlerFactory.class));

        install(new GinFactoryModuleBuilder().implement(BaseCommand.class,
                DelFavoritesCommandImpl.class).build(CoreGinjector.DelFavoritesCommandFactory.class));

        // The column type must be given as a TypeLiteral because Java erases type arguments.
        // AttributeViewColumn is built from the cell and attribute code passed to the factory's
        // create.
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<Column<DtObject, Object>>()
        {
        }, AttributeViewColumn.class).build(CoreGinjector.AttributeViewColumnFactory.class));

        install(new GinFactoryModuleBuilder().implement(Presenter.class, TabProxyPresenter.class).build(
                CoreGinjector.TabProxyPresenterFactory.class));

        // Each of the six installs below builds a CellTableWithRowsIdFactory for one row type and
        // resources pair. Interface and implementation are the same generic type, so create just
        // constructs CellTableWithRowsId around the given AsyncDataProvider. Erased generics
        // cannot share one factory binding, so every pair needs its own.
        install(new GinFactoryModuleBuilder().implement(
                new TypeLiteral<CellTableWithRowsId<Role, TasksCellTableResources>>()
                {
                },
                new TypeLiteral<CellTableWithRowsId<Role, TasksCellTableResources>>()
                {
                }).build(new TypeLiteral<CoreGinjector.CellTableWithRowsIdFactory<Role, TasksCellTableResources>>()
                {
                }));

        install(new GinFactoryModuleBuilder().implement(
                new TypeLiteral<CellTableWithRowsId<Group, TasksCellTableResources>>()
                {
                },
                new TypeLiteral<CellTableWithRowsId<Group, TasksCellTableResources>>()
                {
                }).build(new TypeLiteral<CoreGinjector.CellTableWithRowsIdFactory<Group, TasksCellTableResources>>()
                {
                }));

        install(new GinFactoryModuleBuilder().implement(
                new TypeLiteral<CellTableWithRowsId<String, ListEditorResources>>()
                {
                },
                new TypeLiteral<CellTableWithRowsId<String, ListEditorResources>>()
                {
                }).build(new TypeLiteral<CoreGinjector.CellTableWithRowsIdFactory<String, ListEditorResources>>()
                {
                }));

        install(new GinFactoryModuleBuilder().implement(
                new TypeLiteral<CellTableWithRowsId<TimerDefinition, HoverCellTableResources>>()
                {
                },
                new TypeLiteral<CellTableWithRowsId<TimerDefinition, HoverCellTableResources>>()
                {
                }).build(new TypeLiteral<CoreGinjector.CellTableWithRowsIdFactory<TimerDefinition, HoverCellTableResources>>()
                {
                }));
        
        install(new GinFactoryModuleBuilder().implement(
        new TypeLiteral<CellTableWithRowsId<EscalationScheme, HoverCellTableResources>>() {}, 
        new TypeLiteral<CellTableWithRowsId<EscalationScheme, HoverCellTableResources>>() {}).build(
                new TypeLiteral<CoreGinjector.CellTableWithRowsIdFactory<EscalationScheme, HoverCellTableResources>>() {}));
        
        install(new GinFactoryModuleBuilder().implement(
        new TypeLiteral<CellTableWithRowsId<EscalationSchemeLevel, HoverCellTableResources>>() {}, 
        new TypeLiteral<CellTableWithRowsId<EscalationSchemeLevel, HoverCellTableResources>>() {}).build(
                new TypeLiteral<CoreGinjector.CellTableWithRowsIdFactory<EscalationSchemeLevel, HoverCellTableResources>>() {}));

        // Row-id extractors all use the name "rowIdExtractor" but differ by Function type, so each
        // key stays distinct. Role, Group, TimerDefinition and EscalationScheme share
        // HasCode.HasCodeExtractor, which has to be assignable to each of these Function types.
        bind(new TypeLiteral<Function<? super Role, String>>()
        {
        }).annotatedWith(Names.named(
                "rowIdExtractor")).to(HasCode.HasCodeExtractor.class).in(Singleton.class);

        bind(new TypeLiteral<Function<? super Group, String>>()
        {
        }).annotatedWith(Names.named(
                "rowIdExtractor")).to(HasCode.HasCodeExtractor.class).in(Singleton.class);

        bind(new TypeLiteral<Function<? super TimerDefinition, String>>()
        {
        }).annotatedWith(
                Names.named("rowIdExtractor")).to(
                        HasCode.HasCodeExtractor.class).in(Singleton.class);
        
        // The provider returns Guava's identity function, so a string row's id is the string
        // itself: "abc" maps to "abc". With singleton scope the provider is called once.
        bind(new TypeLiteral<Function<? super String, String>>()
        {
        }).annotatedWith(
                Names.named("rowIdExtractor")).toProvider(
                        CoreGinjector.StringRowIdExtractorProvider.class).in(Singleton.class);

        // Map rows use CommonUtils.MapRowIdExtractor, and EscalationSchemeLevel uses its own
        // IdExtractor.
        bind(new TypeLiteral<Function<? super Map<String, Object>, String>>()
        {
        }).annotatedWith(
                Names.named("rowIdExtractor")).to(
                        CommonUtils.MapRowIdExtractor.class).in(Singleton.class);
        
        bind(new TypeLiteral<Function<? super EscalationScheme, String>>()
        {
        }).annotatedWith(
                Names.named("rowIdExtractor")).to(
                        HasCode.HasCodeExtractor.class).in(Singleton.class);
        
        bind(new TypeLiteral<Function<? super EscalationSchemeLevel, String>>()
        {
        }).annotatedWith(
                Names.named("rowIdExtractor")).to(
                        EscalationSchemeLevel.IdExtractor.class).in(Singleton.class);

        // DtObject rows are keyed by CommonUtils.UUIDExtractor.
        bind(new TypeLiteral<Function<? super DtObject, String>>()
        {
        }).annotatedWith(
                Names.named("rowIdExtractor")).to(
                        CommonUtils.UUIDExtractor.class).in(Singleton.class);

        // MultiImageFactory is bound for two key types, Long and Pair<Long, String>, each to the
        // matching generic implementation. Both bindings are unscoped, so every injection gets a
        // new instance.
        bind(new TypeLiteral<MultiImageFactory<Long>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<Long>>()
        {
        });
        bind(new TypeLiteral<MultiImageFactory<Pair<Long, String>>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<Pair<Long, String>>>()
        {
        });
        
        // Both create arguments are Strings, so the @Assisted names in FormDisplayFactory tell GIN
        // which value is the width style name and which the caption. DialogBoxWidget's constructor
        // has to use the same names.
        install(new GinFactoryModuleBuilder().implement(FormDisplay.class, DialogBoxWidget.class).build(
                CoreGinjector.FormDisplayFactory.class));
        
        // For these two presenters interface and implementation are the same class, so each
        // factory simply constructs the presenter from the arguments given to create.
        install(new GinFactoryModuleBuilder().implement(PrevPageLinkPresenter.class, PrevPageLinkPresenter.class)
                .build(CoreGinjector.PrevPageLinkPresenterFactory.class));
        install(new GinFactoryModuleBuilder().implement(TabIconsPresenter.class, TabIconsPresenter.class)
                .build(CoreGinjector.TabIconsPresenterFactory.class));
    }
}
