/*
 * Wires the admin client's dependency injection. It installs the feature modules, binds service,
 * display and presenter interfaces to admin implementations, and builds assisted-injection
 * factories for the log export command and text columns. It also provides the default place used
 * at startup: the configured home page if it belongs to this module, otherwise the first allowed
 * place from a fixed priority list. Several initializers are eager singletons, so they are created
 * along with the injector.
 */
package ru.weldalix.admin.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.Provider;
import com.google.inject.Provides;
import com.google.inject.TypeLiteral;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import ru.weldalix.admin.client.activities.AdminActivityFactoryImpl;
import ru.weldalix.admin.client.administration.SystemControlPresenter;
import ru.weldalix.admin.client.log.ExportLogCommand;
import ru.weldalix.admin.client.log.LogCommandFactoryInitializer;
import ru.weldalix.admin.client.metainfo.transfer.MetainfoTransferGinModule;
import ru.weldalix.admin.client.navtree.AdminNavigationTreeGinModule;
import ru.weldalix.advimport.client.admin.AdvImportGinModule;
import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.AppHistoryController;
import ru.weldalix.core.client.AppHistoryControllerImpl;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.FixedHeaderOnScrollHandler;
import ru.weldalix.core.client.FixedHeaderOnScrollHandlerEmptyProvider;
import ru.weldalix.core.client.IPageNameProvider;
import ru.weldalix.core.client.ModuleInitializer;
import ru.weldalix.core.client.PageNameProviderImpl;
import ru.weldalix.core.client.TabIconsPresenter;
import ru.weldalix.core.client.TitledTabDisplay;
import ru.weldalix.core.client.activity.ActivityFactory;
import ru.weldalix.core.client.activity.PrevLinkContainer;
import ru.weldalix.core.client.activity.PrevLinkContainerImpl;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.property.AsyncAttributePropertyCreator;
import ru.weldalix.core.client.content.property.AsyncAttributePropertyCreatorImpl;
import ru.weldalix.core.client.content.toolbar.ActionToolContextFactory;
import ru.weldalix.core.client.homepage.HomePageHelper;
import ru.weldalix.core.client.widgets.columns.TextPropertyColumn;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.mailreader.client.MailreaderGinModule;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceAsyncImpl;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.client.MetainfoServiceSyncImpl;
import ru.weldalix.metainfo.client.ScriptInfoService;
import ru.weldalix.metainfo.client.ScriptInfoServiceImpl;
import ru.weldalix.metainfoadmin.client.AdminTabDisplayImpl;
import ru.weldalix.metainfoadmin.client.ClassesPlace;
import ru.weldalix.metainfoadmin.client.MGinjector;
import ru.weldalix.metainfoadmin.client.catalog.CatalogsPlace;
import ru.weldalix.metainfoadmin.client.mail.MailGinModule;
import ru.weldalix.metainfoadmin.client.timer.TimerGinModule;
import ru.weldalix.monitoring.client.admin.MonitoringGinModule;
import ru.weldalix.objectlist.client.mode.active.criteria.ProvidesMetaClasses;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterButtonFactoryInitializer;
import ru.weldalix.reports.client.metainfoadmin.ReportsAdminGinModule;
import ru.weldalix.sec.client.SecGinModule;

/**
 * Модуль GIN для административного приложения
 */
public class AdminGinModule extends AbstractGinModule
{

    /**
     * Priority order for choosing a start place. Each entry is checked by class against
     * AdminActivePlacesSettings.
     */
    private static final Place[] DEFAULT_PLACES_ORDER = new Place[] { 
                            ClassesPlace.INSTANCE,
                            CatalogsPlace.INSTANCE,
                            ProcessSettingsPlace.INSTANCE,
                            SystemSettingsPlace.INSTANCE
    };

    /**
     * Иконки вкладок в этом модуле показываются в режиме администратора.
     */
    @Provides
    public TabIconsPresenter.From from()
    {
        // Marks tab icons in this module as shown in administrator mode.
        return TabIconsPresenter.From.ADMIN;
    }

    @Inject
    @Provides
    @Named("defaultPlace")
    public Provider<Place> defaultPlace( final ObjectService objectService, final PlaceHistoryMapper placeHistoryMapper, final AdminActivePlacesSettings places)
    {
        // get() reads the home page settings each time it is called, not once when the provider is
        // created.
        return new Provider<Place>()
        {
            @Override
            public Place get()
            {

                String homePageToken = HomePageHelper.getHomePageToken();
                String homePageInterface = HomePageHelper.getHomePageInterface();
                String moduleName = GWT.getModuleName();
                // Если задана домашняя страница и она относится к текущему приложению, переходим на неё
                if (!StringUtilities.isEmpty( homePageToken )&& moduleName.equals( homePageInterface ))
                {
                    Place place = placeHistoryMapper.getPlace( homePageToken );
                    if( place != null)
                    {
                        return place;
                    }
                }
                // переходим на первое доступное место в порядке приоритета
                for( Place place : DEFAULT_PLACES_ORDER)
                {
                    if ( places.contains( place.getClass()))
                    {
                        return place;
                    }
                }
                // если ничего не указано переходим на управление классами
                return ClassesPlace.INSTANCE ;
    }

        };
    }

    protected void bindActivity()
    {
        // Makes AdminInitializer a singleton. The ModuleInitializer binding at 633 links to this
        // class, so it shares the same instance.
        bind(AdminInitializer.class).in(Singleton.class);
    }

    @Override
    protected void configure()
    {

        // Дополнительные модули
    	install(new AdvImportGinModule());
        install(new MailreaderGinModule());
        install(new MonitoringGinModule());
        install(new SecGinModule());
        install(new TimerGinModule());
        install(new MailGinModule());
        install(new ReportsAdminGinModule());
        install(new MetainfoTransferGinModule());
        install( new AdminNavigationTreeGinModule());
        // Eager singletons are created when the injector is built, so their constructors run even
        // if nothing asks for them.
        bind( LogCommandFactoryInitializer.class).asEagerSingleton();
        // Кнопки фильтра расширенных списков администратора
        bind(ListFilterButtonFactoryInitializer.class).asEagerSingleton();

        // Code that injects MGinjector, such as the settings presenters, receives this admin
        // ginjector.
        bind(MGinjector.class).to(AdminGinjector.class).in(Singleton.class);
        bind(ModuleInitializer.class).to(AdminInitializer.class);

        bindActivity();
        bind(AdminMessages.class).in(Singleton.class);
        bind(AdminPresenter.class).in(Singleton.class);
        bind(AdminDisplay.class).to(AdminDisplayImpl.class);
        bind( SystemSettingsPresenter.class);
        bind( ProcessSettingsPresenter.class);
        bind( SystemControlPresenter.class);

        bind(ActionToolContextFactory.class).to(DynaAdminActionToolContextFactory.class);
        bind(PrevLinkContainer.class).to(PrevLinkContainerImpl.class).in(Singleton.class);

        bind(ScriptInfoService.class).to(ScriptInfoServiceImpl.class);
        // Three async interfaces resolve to MetainfoServiceAsyncImpl, and no scope is set here.
        bind(MetainfoServiceAsync.class).to(MetainfoServiceAsyncImpl.class);
        // Both sync interfaces resolve to MetainfoServiceSyncImpl.
        bind(ProvidesMetaClasses.class).to(MetainfoServiceSyncImpl.class);
        bind(MetainfoServiceSync.class).to(MetainfoServiceSyncImpl.class);
        bind(AdminMetainfoServiceAsync.class).to(MetainfoServiceAsyncImpl.class);
        bind(MetainfoModificationServiceAsync.class).to(MetainfoServiceAsyncImpl.class);
        bind(TitledTabDisplay.class).to(AdminTabDisplayImpl.class);
        // Builds PageNameProviderFactory, which creates PageNameProviderImpl instances as
        // IPageNameProvider.
        install(new GinFactoryModuleBuilder().implement(IPageNameProvider.class, PageNameProviderImpl.class)
                .build(CoreGinjector.PageNameProviderFactory.class));
        // The history controller is created with the injector and kept as one instance.
        bind(AppHistoryController.class).to(AppHistoryControllerImpl.class).asEagerSingleton();

        // Builds a CommandProvider whose created ClosureCommand is an ExportLogCommand taking a
        // CommandParam of DtObject in and Void out.
        install( new GinFactoryModuleBuilder().
                implement( ClosureCommand.class,
                           ExportLogCommand.class).build( new TypeLiteral<CommandFactory.CommandProvider<ExportLogCommand, CommandParam<DtObject, Void>>>(){}));

        // Backs AdminGinjector.TextPropertyColumnFactory: the attribute path passed to create
        // becomes the assisted argument of a new TextPropertyColumn.
        install( new GinFactoryModuleBuilder()
        .implement(new TypeLiteral<Column<DtObject, String>>(){}, TextPropertyColumn.class)
        .build(AdminGinjector.TextPropertyColumnFactory.class));

        installActivities();
        // The fixed-header scroll handler comes from FixedHeaderOnScrollHandlerEmptyProvider, as a
        // single shared instance.
        bind( FixedHeaderOnScrollHandler.class).toProvider( FixedHeaderOnScrollHandlerEmptyProvider.class).in( Singleton.class );
        bind(AsyncAttributePropertyCreator.class).to( AsyncAttributePropertyCreatorImpl.class );
    }

    private void installActivities()
    {
        bind(ActivityFactory.class)
            .to( AdminActivityFactoryImpl.class)
            .in( Singleton.class);
    }

}
