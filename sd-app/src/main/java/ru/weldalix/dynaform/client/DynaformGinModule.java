/*
 * Configures the GIN injector for the dynamic-form client: it installs the feature modules, binds
 * core interfaces to their implementations (most as singletons), builds the assisted-injection
 * factories and adds a few provider methods. All four ginjector interfaces are bound to
 * DynaformGinjector, which names this module in its @GinModules, so a request for any of them
 * reaches that one injector. The "defaultPlace" provider picks where navigation starts: the stored
 * home page when its token maps to a place, otherwise the current user's place, or the root object
 * for a superuser.
 */
package ru.weldalix.dynaform.client;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.inject.Provider;
import com.google.inject.Provides;
import com.google.inject.TypeLiteral;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.AppHistoryController;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.FixedHeaderOnScrollHandler;
import ru.weldalix.core.client.FixedHeaderOnScrollHandlerProvider;
import ru.weldalix.core.client.IPageNameProvider;
import ru.weldalix.core.client.ModuleInitializer;
import ru.weldalix.core.client.PageNameProviderImpl;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.TabIconsPresenter;
import ru.weldalix.core.client.TitledTabDisplay;
import ru.weldalix.core.client.ToolInfoInitializer;
import ru.weldalix.core.client.UserPlace;
import ru.weldalix.core.client.activity.ActivityFactory;
import ru.weldalix.core.client.activity.ActivityFactoryImpl;
import ru.weldalix.core.client.activity.PrevLinkContainer;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.ContextDecoratorCreator;
import ru.weldalix.core.client.content.factory.ContentFactory;
import ru.weldalix.core.client.events.FormHandler;
import ru.weldalix.core.client.homepage.HomePageHelper;
import ru.weldalix.core.client.utils.PageState;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.attributes.AttributesGinjector;
import ru.weldalix.dynaform.client.content.ComputableOnFormPropertyController;
import ru.weldalix.dynaform.client.content.ComputableOnFormPropertyControllerImpl;
import ru.weldalix.dynaform.client.content.DynaformContentGinModule;
import ru.weldalix.dynaform.client.content.FormContentPresenter;
import ru.weldalix.dynaform.client.content.ISelectContactsPartPresenter;
import ru.weldalix.dynaform.client.content.ISelectContactsPartPresenterExtended;
import ru.weldalix.dynaform.client.content.ISelectContactsSimple;
import ru.weldalix.dynaform.client.content.SelectContactsPartExtendedPresenter;
import ru.weldalix.dynaform.client.content.SelectContactsPartPresenter;
import ru.weldalix.dynaform.client.content.TitledTabBarContentDisplayImpl;
import ru.weldalix.dynaform.client.content.factory.ContentFactoriesGinModule;
import ru.weldalix.dynaform.client.content.factory.ContentFactoryImpl;
import ru.weldalix.dynaform.client.content.massproblems.MassProblemsContentGinModule;
import ru.weldalix.dynaform.client.content.objectlist.ObjectListGinModule;
import ru.weldalix.dynaform.client.navigation.menu.NavigationMenuGinModule;
import ru.weldalix.dynaform.client.navtree.DynaformNavigationTreeGinModule;
import ru.weldalix.dynaform.client.toolbar.ToolBarGinModule;
import ru.weldalix.dynaform.client.toolbar.edit.EditFormHandler;
import ru.weldalix.dynaform.client.toolbar.edit.EditFormHandlerProvider;
import ru.weldalix.dynaform.client.toolbar.edit.ToolbarEditGinModule;
import ru.weldalix.fts.client.FtsGinjector;
import ru.weldalix.metainfo.client.CachedMetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.objectlist.client.mode.active.criteria.ProvidesMetaClasses;
import ru.weldalix.reports.client.dynaform.ReportsDynaGinModule;
import ru.weldalix.reports.client.dynaform.template.commands.ReportTemplateCommandsGinjector;

@SuppressWarnings("nls")
public class DynaformGinModule extends AbstractGinModule
{
    /**
     * One PageState per injector under the name "context"; DynaformPlaceActivity injects it by the
     * same name, so every activity reads and writes the same state.
     */
    @Provides
    @Singleton
    @Named("context")
    public PageState contextState()
    {
        return new PageState("context"); //$NON-NLS-1$
    }

    /**
     * Returns a Provider instead of a Place, so the choice is made again on each get() with the
     * home page token and user current at that moment. DynaformPrevLinkContainerImpl calls get()
     * when a HomePagePlace is pushed.
     */
    @Inject
    @Provides
    @Named("defaultPlace")
    public Provider<Place> defaultPlace(final ObjectService objectService, final SecurityHelper securityHelper,
            final PlaceHistoryMapper placeHistoryMapper)
    {
        return new Provider<Place>()
        {
            public Place get()
            {
                // если задана домашняя страница, отображаем ее
                String homePageToken = HomePageHelper.getHomePageToken();
                // An empty token, or a token the mapper cannot turn into a place (null), falls
                // through to the user-based place below.
                if (!StringUtilities.isEmpty(homePageToken))
                {
                    Place place = placeHistoryMapper.getPlace(homePageToken);
                    if (place != null)
                    {
                        return place;
                    }
                }

                // For a superuser UUID the default is the root object's place from
                // objectService.getCoreRootUuid(); for any other user it is the UserPlace of that
                // user's own UUID.
                String uuid = securityHelper.getCurrentUser().getUUID();
                return CommonUtils.isSuperUserUUID(uuid) ? new UserPlace(objectService.getCoreRootUuid()) : new UserPlace(
                        uuid);
            }
        };
    }

    @Inject
    @Provides
    public TabIconsPresenter.From from()
    {
        // Every TabIconsPresenter.From injected through this module is the OPERATOR value.
        return TabIconsPresenter.From.OPERATOR;
    }

    /**
     * Each key may be bound only once across this method and all installed modules; a second
     * binding of the same key in one of them makes the injector fail to build.
     */
    protected void configure()
    {
        install(new ReportsDynaGinModule());

        install(new ContentFactoriesGinModule());
        install(new DynaformContentGinModule());
        install(new ToolbarEditGinModule());
        install(new MassProblemsContentGinModule());
        install(new DynaformNavigationTreeGinModule());
        install(new ToolBarGinModule());
        install(new NavigationMenuGinModule());
        install(new ObjectListGinModule());

        bind(FixedHeaderOnScrollHandler.class).toProvider(FixedHeaderOnScrollHandlerProvider.class)
                .in(Singleton.class);

        // Code that injects CoreGinjector, AttributesGinjector, FtsGinjector or
        // ReportTemplateCommandsGinjector gets DynaformGinjector and can reach the dynaform
        // bindings through it.
        bind(CoreGinjector.class).to(DynaformGinjector.class).in(Singleton.class);
        bind(AttributesGinjector.class).to(DynaformGinjector.class).in(Singleton.class);
        bind(FtsGinjector.class).to(DynaformGinjector.class).in(Singleton.class);
        bind(ReportTemplateCommandsGinjector.class).to(DynaformGinjector.class).in(Singleton.class);

        bind(PrevLinkContainer.class).to(DynaformPrevLinkContainerImpl.class).in(Singleton.class);

        bind(ModuleInitializer.class).to(UserInitializer.class);
        // One class, CachedMetainfoServiceAsync, serves the async, sync and metaclass-provider
        // roles.
        bind(MetainfoServiceAsync.class).to(CachedMetainfoServiceAsync.class);
        bind(MetainfoServiceSync.class).to(CachedMetainfoServiceAsync.class);
        bind(ProvidesMetaClasses.class).to(CachedMetainfoServiceAsync.class);

        bind(ToolInfoInitializer.class).to(UserToolInfoInitializer.class).in(Singleton.class);

        // The anonymous TypeLiteral subclass is needed to keep the generic type as the key. The
        // key links to DynaformContentFactory, which is bound as an eager singleton of
        // ContentFactoryImpl, so both keys resolve to the one instance created at injector
        // start-up.
        bind(new TypeLiteral<ContentFactory<DynaContext>>() {}).to(DynaformContentFactory.class).in(Singleton.class);
        bind(DynaformContentFactory.class).to(ContentFactoryImpl.class).asEagerSingleton();
        bind(AppHistoryController.class).to(UserAppHistoryControllerImpl.class).in(Singleton.class);

        installFactories();
        // Each call on ContextDecoratorCreator<DynaContext> returns a new DynaContextDecorator,
        // with the factory method's arguments passed as assisted parameters.
        install(new GinFactoryModuleBuilder().implement(DynaContext.class, DynaContextDecorator.class).build(
                new TypeLiteral<ContextDecoratorCreator<DynaContext>>() {}));
        install(new GinFactoryModuleBuilder().implement(FormHandler.class, EditFormHandler.class).build(
                EditFormHandlerProvider.class));
        bind(TitledTabDisplay.class).to(TitledTabBarContentDisplayImpl.class);
        install(new GinFactoryModuleBuilder().implement(IPageNameProvider.class, PageNameProviderImpl.class)
                .build(CoreGinjector.PageNameProviderFactory.class));

        // The implementation is BreadCrumbPresenter itself; the factory only passes the
        // NavigationLineWidget given to create() in as its display.
        install(new GinFactoryModuleBuilder().implement(BreadCrumbPresenter.class, BreadCrumbPresenter.class)
                .build(DynaformGinjector.BreadCrumbPresenterFactory.class));

        installActivities();

        bind(ComputableOnFormPropertyController.class).to(ComputableOnFormPropertyControllerImpl.class).in
                (Singleton.class);
    }

    /**
     * Protected so a subclass can change the factories; an override that leaves out one of these
     * install calls leaves that factory interface without a binding.
     */
    protected void installFactories()
    {
        install(new GinFactoryModuleBuilder().implement(FormContentPresenter.class, FormContentPresenter.class).build(
                DynaformGinjector.FormContentPresenterFactory.class));
        // Both sides are TypeLiterals because the factory returns the parameterized type
        // ISelectContactsPartPresenter<ISelectContactsSimple>.
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<ISelectContactsPartPresenter<ISelectContactsSimple>>() {},
                		new TypeLiteral<SelectContactsPartPresenter<ISelectContactsSimple>>() {})
                .build(DynaformGinjector.SelectContactsFormPartSimpleFactory.class));
        install(new GinFactoryModuleBuilder()
                .implement(ISelectContactsPartPresenterExtended.class, SelectContactsPartExtendedPresenter.class)
                .build(DynaformGinjector.SelectContactsFormPartExtendedFactory.class));
    }

    private void installActivities()
    {
        // One shared ActivityFactoryImpl serves all activity creation in this injector.
        bind(ActivityFactory.class).to(ActivityFactoryImpl.class).in(Singleton.class);
    }
}
