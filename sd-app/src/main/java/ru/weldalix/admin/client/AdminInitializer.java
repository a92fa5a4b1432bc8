/*
 * Sets up the administration client module. Its constructor pairs each admin place class with a
 * provider of the activity that shows it, registers the admin place history mapper and marks the
 * running module as Admin. init() prepares tool info and the property dialog, then binds toolbar
 * action codes to handler providers in the shared registry. go(...) puts the admin presenter's
 * display into the host panel and starts place history, so the page for the current URL opens.
 * Place registration happens during injection, so every place listed here is known to the activity
 * factory before go(...) resolves the first place.
 */
package ru.weldalix.admin.client;

import com.google.gwt.activity.shared.ActivityManager;
import com.google.gwt.activity.shared.ActivityMapper;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryHandler;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.user.client.ui.InsertPanel;
import com.google.inject.Provider;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.admin.client.activities.CatalogActivityCheck;
import ru.weldalix.admin.client.activities.CatalogItemActivityCheck;
import ru.weldalix.admin.client.activities.EventActionActivityCheck;
import ru.weldalix.admin.client.activities.MetaClassActivityCheck;
import ru.weldalix.admin.client.activities.SchedulerTaskActivity;
import ru.weldalix.admin.client.activities.ScriptActivityCheck;
import ru.weldalix.admin.client.activities.ScriptModuleActivityCheck;
import ru.weldalix.admin.client.activities.TriggerActivityCheck;
import ru.weldalix.admin.client.administration.AdministrationPlace;
import ru.weldalix.admin.client.administration.AdministrationPresenter;
import ru.weldalix.admin.client.console.ConsolePlace;
import ru.weldalix.admin.client.console.ConsolePresenter;
import ru.weldalix.admin.client.logrecord.AdminLogRecordPlace;
import ru.weldalix.admin.client.logrecord.AdminLogRecordPresenter;
import ru.weldalix.core.client.ActionToolPredicate;
import ru.weldalix.core.client.ModuleHolder;
import ru.weldalix.core.client.ModuleInitializer;
import ru.weldalix.core.client.activity.ActivityFactory;
import ru.weldalix.core.client.activity.AsyncActivity;
import ru.weldalix.core.client.activity.DefaultActivityCheck;
import ru.weldalix.core.client.activity.PlaceHistoryMapperRegistry;
import ru.weldalix.core.client.content.toolbar.ActionHandlerProvider;
import ru.weldalix.core.client.content.toolbar.ActionHandlerRegistry;
import ru.weldalix.core.client.content.toolbar.actions.EventActionHandler;
import ru.weldalix.core.client.homepage.HomePageActivity;
import ru.weldalix.core.client.homepage.HomePagePlace;
import ru.weldalix.core.client.personalsettings.PersonalSettingsPlace;
import ru.weldalix.core.client.personalsettings.PersonalSettingsPresenter;
import ru.weldalix.core.client.widgets.PropertyDialogBox;
import ru.weldalix.guic.client.PlacePresenter;
import ru.weldalix.metainfo.client.CatalogPlace;
import ru.weldalix.metainfo.client.MetaClassPlace;
import ru.weldalix.metainfo.shared.ui.ChildObjectList;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfoadmin.client.ClassPresenter;
import ru.weldalix.metainfoadmin.client.ClassesPlace;
import ru.weldalix.metainfoadmin.client.ClassesPresenter;
import ru.weldalix.metainfoadmin.client.catalog.CatalogPresenter;
import ru.weldalix.metainfoadmin.client.catalog.CatalogsPlace;
import ru.weldalix.metainfoadmin.client.catalog.CatalogsPresenter;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemPlace;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.AddEscalationEventActionAction;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.AddEventActionAction;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.DeleteEventActionAction;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.DeleteMassEventActionAction;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.DisableEventActionAction;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.EditEventActionAction;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.EnableEventActionAction;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.ToggleEventActionAction;
import ru.weldalix.metainfoadmin.client.escalation.EscalationPlace;
import ru.weldalix.metainfoadmin.client.escalation.EscalationPresenter;
import ru.weldalix.metainfoadmin.client.escalation.scheme.EscalationSchemePlace;
import ru.weldalix.metainfoadmin.client.escalation.scheme.EscalationSchemePresenter;
import ru.weldalix.metainfoadmin.client.eventaction.ActionConditionActivityCheck;
import ru.weldalix.metainfoadmin.client.eventaction.ActionConditionPlace;
import ru.weldalix.metainfoadmin.client.eventaction.ActionConditionPresenter;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionPlace;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionPresenter;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionsPlace;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionsPresenter;
import ru.weldalix.metainfoadmin.client.interfaze.InterfaceSettingsPlace;
import ru.weldalix.metainfoadmin.client.interfaze.InterfaceSettingsPresenter;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.NavigationMenuItemPlace;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb.BreadCrumbPlace;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb.BreadCrumbPresenter;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.menuitem.NavigationMenuItemPresenter;
import ru.weldalix.metainfoadmin.client.mail.MailCardPlace;
import ru.weldalix.metainfoadmin.client.mail.MailCardPresenter;
import ru.weldalix.metainfoadmin.client.mail.MailLogRecordPlace;
import ru.weldalix.metainfoadmin.client.mail.MailLogRecordPresenter;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerPlace;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskPlace;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTasksPresenter;
import ru.weldalix.metainfoadmin.client.scheduler.TriggerPlace;
import ru.weldalix.metainfoadmin.client.scheduler.TriggerPresenter;
import ru.weldalix.metainfoadmin.client.scparams.SCParamsPlace;
import ru.weldalix.metainfoadmin.client.script.ScriptCatalogCategoryPlace;
import ru.weldalix.metainfoadmin.client.script.ScriptCatalogClassPlace;
import ru.weldalix.metainfoadmin.client.script.ScriptCatalogPlace;
import ru.weldalix.metainfoadmin.client.script.ScriptModulePlace;
import ru.weldalix.metainfoadmin.client.script.ScriptModulePresenter;
import ru.weldalix.metainfoadmin.client.script.ScriptModulesPlace;
import ru.weldalix.metainfoadmin.client.script.ScriptPlace;
import ru.weldalix.metainfoadmin.client.script.ScriptPresenter;
import ru.weldalix.metainfoadmin.client.script.ScriptsAndModulesPlace;
import ru.weldalix.metainfoadmin.client.script.ScriptsAndModulesPresenter;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.SecurityPlace;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.SecurityPresenter;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups.GroupPlace;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups.GroupPresenter;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles.RolePlace;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles.RolePresenter;
import ru.weldalix.metainfoadmin.client.timer.TimerPlace;
import ru.weldalix.metainfoadmin.client.timer.TimerPresenter;
import ru.weldalix.metainfoadmin.client.timer.TimersPlace;
import ru.weldalix.metainfoadmin.client.timer.TimersPresenter;
import ru.weldalix.metainfoadmin.client.toolbar.AddActionHandler;
import ru.weldalix.metainfoadmin.client.toolbar.AddLinkActionHandler;
import ru.weldalix.metainfoadmin.client.toolbar.AdminActionHandler;
import ru.weldalix.metainfoadmin.client.toolbar.ChangeStateActionHandler;
import ru.weldalix.metainfoadmin.client.toolbar.EditPropertiesActionHandler;
import ru.weldalix.metainfoadmin.client.toolbar.EditResponsibleActionHandler;
import ru.weldalix.metainfoadmin.client.toolbar.MoveActionHandler;
import ru.weldalix.metainfoadmin.client.toolbar.RefreshToolbarAction;
import ru.weldalix.metainfoadmin.client.toolbar.ReprocessMailAction;
import ru.weldalix.metainfoadmin.client.wf.ActionActivityCheck;
import ru.weldalix.metainfoadmin.client.wf.ActionPlace;
import ru.weldalix.metainfoadmin.client.wf.ActionPresenter;
import ru.weldalix.metainfoadmin.client.wf.ConditionActivityCheck;
import ru.weldalix.metainfoadmin.client.wf.ConditionPlace;
import ru.weldalix.metainfoadmin.client.wf.ConditionPresenter;
import ru.weldalix.metainfoadmin.client.wf.StateActivityCheck;
import ru.weldalix.metainfoadmin.client.wf.StatePlace;
import ru.weldalix.metainfoadmin.client.wf.StatePresenter;
import ru.weldalix.metainfoadmin.client.wf.profile.WfProfilePlace;
import ru.weldalix.metainfoadmin.client.wf.profile.WfProfilePresenter;
import ru.weldalix.metainfoadmin.client.wf.profiles.WfProfilesPlace;
import ru.weldalix.metainfoadmin.client.wf.profiles.WfProfilesPresenter;
import ru.weldalix.monitoring.client.admin.MonitoringPresenter;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterApplyAndHideEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterApplyEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterCancelEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.SwitchVisibleListFilterEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.sort.SwitchVisibleListSortEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.AdvListFilterResetEvent;

/**
 * Receives collaborators in two ways: the constructor's parameters are used once to fill the
 * activity factory, while the annotated fields are kept for init() and go(...). Field injection
 * happens after the constructor returns, so the constructor must work only with its parameters;
 * any of these fields read there would still be null.
 */
public class AdminInitializer implements ModuleInitializer
{
    /**
     * Bus handed to the place history handler in go(...) together with the controller, so place
     * changes and history tokens are wired through the same bus.
     */
    @Inject
    EventBus eventBus;

    @Inject
    ActivityMapper activityMapper;

    /**
     * Ginjector that supplies the tool info initializer used in init() and, in go(...), the
     * activity manager and history handler that start navigation.
     */
    @Inject
    AdminGinjector injector;

    /**
     * Maps toolbar action codes to handler providers; this class fills it only in init().
     */
    @Inject
    ActionHandlerRegistry registry;

    /**
     * Registered in go(...) with the controller, the bus and the default place, so it can keep the
     * URL token and the current place in step.
     */
    @Inject
    PlaceHistoryHandler placeHistoryHandler;

    @Inject
    PlaceController placeController;

    /**
     * Named binding for the start page; get() is called only in go(...), so the default place is
     * built when the UI starts, not at injection.
     */
    @Inject
    @Named("defaultPlace")
    Provider<Place> defaultPlaceProvider;

    @Inject
    AdminControllersInitializer controllersInitializer;

    /**
     * Each ActionHandlerProvider field is bound to one or more action codes in init(); the
     * registry receives the provider rather than a ready handler.
     */
    @Inject
    ActionHandlerProvider<AddLinkActionHandler> addLinkActionHandlerProvider;

    @Inject
    ActionHandlerProvider<MoveActionHandler> moveActionProvider;

    @Inject
    ActionHandlerProvider<AddActionHandler> addActionProvider;

    @Inject
    ActionHandlerProvider<EditPropertiesActionHandler> editPropertiesActionHandlerProvider;

    @Inject
    ActionHandlerProvider<EditResponsibleActionHandler> editResponsibleActionHandlerProvider;

    @Inject
    ActionHandlerProvider<ChangeStateActionHandler> changeStateActionHandlerProvider;

    /**
     * Generic handlers are told apart by their type argument, so each AdminActionHandler field
     * here is its own binding even though the raw type repeats.
     */
    @Inject
    ActionHandlerProvider<AdminActionHandler<RefreshToolbarAction>> refreshActionHandlerProvider;

    /**
     * Providers for the advanced list's filter and sort controls, each an EventActionHandler typed
     * by one event class; init() binds them to the showAdvlist and Advlist filter codes.
     */
    @Inject
    ActionHandlerProvider<EventActionHandler<SwitchVisibleListFilterEvent>> switchVisibleListFilterActionHandlerProvider;

    @Inject
    ActionHandlerProvider<EventActionHandler<SwitchVisibleListSortEvent>> switchVisibleListSortActionHandlerProvider;

    @Inject
    ActionHandlerProvider<EventActionHandler<AdvListFilterApplyAndHideEvent>> applyAndHideAdvListFilterActionHandlerProvider;

    @Inject
    ActionHandlerProvider<EventActionHandler<AdvListFilterApplyEvent>> applyAdvListFilterActionHandlerProvider;

    @Inject
    ActionHandlerProvider<EventActionHandler<AdvListFilterCancelEvent>> cancelAdvListFilterActionHandlerProvider;

    @Inject
    ActionHandlerProvider<EventActionHandler<AdvListFilterResetEvent>> resetAdvListFilterActionHandlerProvider;

    // toolbar
    @Inject
    ActionHandlerProvider<AdminActionHandler<ReprocessMailAction>> reprocessMailActionHandlerProvider;

    /**
     * Event action toolbar providers, bound in init() to codes such as addEventAction,
     * deleteMassEventAction and toggleProvider.
     */
    @Inject
    ActionHandlerProvider<AdminActionHandler<AddEventActionAction>> addEventActionActionHandlerProvider;

    @Inject
    ActionHandlerProvider<AdminActionHandler<AddEscalationEventActionAction>> addEscalationEventActionActionHandlerProvider;

    @Inject
    ActionHandlerProvider<AdminActionHandler<EnableEventActionAction>> enableEventActionActionHandlerProvider;

    @Inject
    ActionHandlerProvider<AdminActionHandler<DisableEventActionAction>> disableEventActionActionHandlerProvider;

    @Inject
    ActionHandlerProvider<AdminActionHandler<DeleteMassEventActionAction>> deleteMassEventActionActionHandlerProvider;

    @Inject
    ActionHandlerProvider<AdminActionHandler<DeleteEventActionAction>> deleteEventActionActionHandlerProvider;

    @Inject
    ActionHandlerProvider<AdminActionHandler<EditEventActionAction>> editEventActionActionHandlerProvider;

    @Inject
    ActionHandlerProvider<AdminActionHandler<ToggleEventActionAction>> toggleEventActionActionHandlerProvider;

    @Inject
    ActivityManager activityManager;

    /**
     * Root presenter: go(...) adds its display to the host slot and also hands the same display to
     * the activity manager as the area where each place's activity is shown.
     */
    @Inject
    AdminPresenter adminPresenter;

    /**
     * Fills the activity factory and history mapper registry at injection time, before go(...)
     * asks for the first activity. Most places map to an AsyncActivity that wraps a presenter with
     * an activity check, either a place-specific check or DefaultActivityCheck; HomePageActivity
     * and SchedulerTaskActivity are injected as their own activity types.
     */
    @Inject
    public AdminInitializer(
            ActivityFactory factory,
            Provider<HomePageActivity> homePageActivityProvider,
            Provider<AsyncActivity<ActionPresenter, ActionActivityCheck>> actionActivityProvider,
            Provider<AsyncActivity<ActionConditionPresenter, ActionConditionActivityCheck>> actionConditionActivityProvider,
            Provider<AsyncActivity<CatalogPresenter, CatalogActivityCheck>> catalogActivityProvider,
            Provider<AsyncActivity<CatalogItemPresenter, CatalogItemActivityCheck>> catalogItemActivityProvider,
            Provider<AsyncActivity<CatalogsPresenter, DefaultActivityCheck>> catalogsActivityProvider,
            Provider<AsyncActivity<ClassesPresenter, DefaultActivityCheck>> classesActivityProvider,
            Provider<AsyncActivity<ConditionPresenter, ConditionActivityCheck>> conditionActivityProvider,
            Provider<AsyncActivity<ConsolePresenter, DefaultActivityCheck>> consoleActivityProvider,
            Provider<AsyncActivity<EventActionPresenter, EventActionActivityCheck>> eventActionActivityProvider,
            Provider<AsyncActivity<ScriptModulePresenter, ScriptModuleActivityCheck>> scriptModuleActivityProvider,
            Provider<AsyncActivity<ScriptPresenter, ScriptActivityCheck>> scriptActivityProvider,
            Provider<AsyncActivity<EventActionsPresenter, DefaultActivityCheck>> eventActionsActivityProvider,
            Provider<AsyncActivity<GroupPresenter, DefaultActivityCheck>> groupActivityProvider,
            Provider<AsyncActivity<ClassPresenter, MetaClassActivityCheck>> metaClassActivityProvider,
            Provider<AsyncActivity<AdministrationPresenter, DefaultActivityCheck>> administrationActivityProvider,
            Provider<AsyncActivity<AdminLogRecordPresenter, DefaultActivityCheck>> adminLogRecordActivityProvider,
            Provider<AsyncActivity<ProcessSettingsPresenter, DefaultActivityCheck>> processSettingsActivityProvider,
            Provider<AsyncActivity<RolePresenter, DefaultActivityCheck>> roleActivityProvider,
            Provider<AsyncActivity<SchedulerTasksPresenter, DefaultActivityCheck>> schedulerActivityProvider,
            Provider<SchedulerTaskActivity> schedulerTaskActivityProvider,
            Provider<AsyncActivity<SecurityPresenter, DefaultActivityCheck>> securityActivityProvider,
            Provider<AsyncActivity<StatePresenter, StateActivityCheck>> stateActivityProvider,
            Provider<AsyncActivity<SystemSettingsPresenter, DefaultActivityCheck>> systemSettingsActivityProvider,
            Provider<AsyncActivity<TriggerPresenter, TriggerActivityCheck>> triggerActivityProvider,
            Provider<AsyncActivity<MonitoringPresenter, DefaultActivityCheck>> monitoringActivityProvider,
            Provider<AsyncActivity<TimersPresenter, DefaultActivityCheck>> timersActivityProvider,
            Provider<AsyncActivity<TimerPresenter, DefaultActivityCheck>> timerActivityProvider,
            Provider<AsyncActivity<EscalationPresenter, DefaultActivityCheck>> escalationActivityProvider,
            Provider<AsyncActivity<EscalationSchemePresenter, DefaultActivityCheck>> escalationSchemeActivityProvider,
            Provider<AsyncActivity<PersonalSettingsPresenter, DefaultActivityCheck>> personalSettingsActivityProvider,
            Provider<AsyncActivity<PlacePresenter, DefaultActivityCheck>> sharedPlacePresenter,
            Provider<AsyncActivity<InterfaceSettingsPresenter, DefaultActivityCheck>> interfaceSettingsActivityProvider,
            Provider<AsyncActivity<NavigationMenuItemPresenter, DefaultActivityCheck>> navMenuItemActivityProvider,
            Provider<AsyncActivity<BreadCrumbPresenter, DefaultActivityCheck>> breadOneCrumbActivityProvider,
            Provider<AsyncActivity<WfProfilesPresenter, DefaultActivityCheck>> wfProfilesActivityProvider,
            Provider<AsyncActivity<WfProfilePresenter, DefaultActivityCheck>> wfProfileActivityProvider,
            Provider<AsyncActivity<MailCardPresenter, DefaultActivityCheck>> mailCardActivityProvider,
            Provider<AsyncActivity<MailLogRecordPresenter, DefaultActivityCheck>> mailLogRecordActivityProvider,
            Provider<AsyncActivity<ScriptsAndModulesPresenter, DefaultActivityCheck>> scriptsAndModulesActivityProvider,
            PlaceHistoryMapperRegistry placeHistoryMapperRegistry,
            ModuleHolder moduleHolder)
    {
        // Each call pairs a place class with the provider of its activity. A new admin page needs
        // a line here, and its place must also be handled by the history mapper registered at the
        // end for its URL token to be read back into a place.
        factory.register(HomePagePlace.class, homePageActivityProvider);
        factory.register(ActionPlace.class, actionActivityProvider);
        factory.register(ActionConditionPlace.class, actionConditionActivityProvider);
        factory.register(CatalogPlace.class, catalogActivityProvider);
        factory.register(CatalogItemPlace.class, catalogItemActivityProvider);
        factory.register(CatalogsPlace.class, catalogsActivityProvider);
        factory.register(ClassesPlace.class, classesActivityProvider);
        factory.register(ConditionPlace.class, conditionActivityProvider);
        factory.register(ConsolePlace.class, consoleActivityProvider);
        // The base Place type is registered with the same provider as ClassesPlace, so a lookup
        // made for Place itself yields the classes list activity.
        factory.register(Place.class, classesActivityProvider);
        factory.register(EventActionPlace.class, eventActionActivityProvider);
        factory.register(ScriptModulePlace.class, scriptModuleActivityProvider);
        factory.register(ScriptPlace.class, scriptActivityProvider);
        factory.register(EventActionsPlace.class, eventActionsActivityProvider);
        factory.register(GroupPlace.class, groupActivityProvider);
        factory.register(MetaClassPlace.class, metaClassActivityProvider);
        factory.register(AdministrationPlace.class, administrationActivityProvider);
        factory.register(AdminLogRecordPlace.class, adminLogRecordActivityProvider);
        factory.register(ProcessSettingsPlace.class, processSettingsActivityProvider);
        factory.register(RolePlace.class, roleActivityProvider);
        factory.register(SchedulerPlace.class, schedulerActivityProvider);
        // SchedulerTaskPlace uses a dedicated SchedulerTaskActivity rather than an AsyncActivity
        // wrapper, unlike the scheduler list and trigger places around it.
        factory.register(SchedulerTaskPlace.class, schedulerTaskActivityProvider);
        factory.register(SecurityPlace.class, securityActivityProvider);
        factory.register(StatePlace.class, stateActivityProvider);
        factory.register(SystemSettingsPlace.class, systemSettingsActivityProvider);
        factory.register(TriggerPlace.class, triggerActivityProvider);
        factory.register(MonitoringPlace.class, monitoringActivityProvider);
        factory.register(TimersPlace.class, timersActivityProvider);
        factory.register(TimerPlace.class, timerActivityProvider);
        factory.register(EscalationPlace.class, escalationActivityProvider);
        factory.register(EscalationSchemePlace.class, escalationSchemeActivityProvider);
        factory.register(PersonalSettingsPlace.class, personalSettingsActivityProvider);
        // One provider of an AsyncActivity around the generic PlacePresenter serves SCParamsPlace
        // here and the four script places further down, so these five places share one activity
        // and presenter type.
        factory.register(SCParamsPlace.class, sharedPlacePresenter);
        factory.register(InterfaceSettingsPlace.class, interfaceSettingsActivityProvider);
        factory.register(NavigationMenuItemPlace.class, navMenuItemActivityProvider);
        factory.register(BreadCrumbPlace.class, breadOneCrumbActivityProvider);
        factory.register(WfProfilesPlace.class, wfProfilesActivityProvider);
        factory.register(WfProfilePlace.class, wfProfileActivityProvider);
        factory.register(MailCardPlace.class, mailCardActivityProvider);
        factory.register(MailLogRecordPlace.class, mailLogRecordActivityProvider);

        // ScriptsAndModulesPlace gets its own presenter, while the module and catalog places
        // listed after it reuse the shared PlacePresenter provider.
        factory.register(ScriptsAndModulesPlace.class, scriptsAndModulesActivityProvider);
        factory.register(ScriptModulesPlace.class, sharedPlacePresenter);
        factory.register(ScriptCatalogPlace.class, sharedPlacePresenter);
        factory.register(ScriptCatalogCategoryPlace.class, sharedPlacePresenter);
        factory.register(ScriptCatalogClassPlace.class, sharedPlacePresenter);
        // GWT.create builds the deferred-binding implementation of AdminPlaceHistoryMapper, which
        // converts between admin places and history tokens; the cast fixes the return type, which
        // GWT.create otherwise infers from context.
        placeHistoryMapperRegistry.register((PlaceHistoryMapper) GWT.create(AdminPlaceHistoryMapper.class));
        // Marks the running module as Admin for any code that branches on ModuleHolder.
        moduleHolder.setModule(ModuleHolder.Module.Admin);
    }

    /**
     * Starts the admin UI inside the given slot, and the order of steps matters. The root display
     * is attached and bound first, then history is registered, then the activity manager gets its
     * display, and only then is the current token handled, because handling it starts the first
     * activity, which can only be shown once the manager has a display. Example: an empty token
     * opens the default place; a token of a registered admin place opens that place.
     */
    @Override
    public void go(InsertPanel.ForIsWidget slot)
    {
        // Attached first, so the root display is on the page before it is bound, refreshed or
        // filled by an activity.
        slot.add(adminPresenter.getDisplay());
        // Binding comes before the first refresh and before any place is shown.
        adminPresenter.bind();
        adminPresenter.refreshDisplay();
        // The default place is fetched here, once; GWT's history handler goes to it when the
        // current token is empty or the mapper cannot turn the token into a place.
        placeHistoryHandler.register(placeController, eventBus, defaultPlaceProvider.get());
        ActivityManager activityManager = injector.getActivityManager();
        // Must precede handleCurrentHistory below; without a display the activity manager cannot
        // show the activity started for the first place.
        activityManager.setDisplay(adminPresenter.getDisplay());
        PlaceHistoryHandler historyHandler = injector.getPlaceHistoryHandler();
        // Reads the current URL token and navigates to the matching place, which starts the first
        // activity through the mappings registered in the constructor.
        historyHandler.handleCurrentHistory();
        // Focus is requested only after navigation to the first place has started.
        adminPresenter.focus();
    }

    /**
     * Prepares tool info and the property dialog, then binds toolbar action codes to handler
     * providers. Codes are plain strings matched by the registry, so a toolbar button whose code
     * is not written exactly as one of these finds no handler registered by this method.
     */
    @Override
    public void init()
    {
        // Tool info is set up before any action code is registered.
        injector.toolInfoInitializer().init();
        initPropertyDialogBox();
        // The add handler is registered with 100 and an ActionToolPredicate built from
        // RelObjectList, ObjectList and ChildObjectList; most other codes use the two-argument
        // form with no predicate.
        registry.register("add", addActionProvider, 100, new ActionToolPredicate(RelObjectList.class, //
                ObjectList.class, //
                ChildObjectList.class));
        registry.register("move", moveActionProvider);
        // link uses the same four-argument form as add, but its predicate names only
        // RelObjectList.
        registry.register("link", addLinkActionHandlerProvider, 100, new ActionToolPredicate(RelObjectList.class));
        registry.register("editProperties", editPropertiesActionHandlerProvider);
        registry.register("editResponsible", editResponsibleActionHandlerProvider);
        registry.register("changeState", changeStateActionHandlerProvider);
        // changeState and transitionChangeState share one provider, so both codes reach the same
        // ChangeStateActionHandler type.
        registry.register("transitionChangeState", changeStateActionHandlerProvider);
        registry.register("refresh", refreshActionHandlerProvider);

        // Codes for the advanced list's filter and sort panels; each maps to an EventActionHandler
        // typed by its event class, so switching, applying, cancelling and resetting are separate
        // bindings.
        registry.register("showAdvlistFilter", switchVisibleListFilterActionHandlerProvider);
        registry.register("showAdvlistSort", switchVisibleListSortActionHandlerProvider);
        registry.register("applyAndHideAdvlistFilter", applyAndHideAdvListFilterActionHandlerProvider);
        registry.register("applyAdvlistFilter", applyAdvListFilterActionHandlerProvider);
        registry.register("cancelAdvlistFilter", cancelAdvListFilterActionHandlerProvider);
        registry.register("resetAdvlistFilter", resetAdvListFilterActionHandlerProvider);

        // toolbar
        registry.register("reprocessMail", reprocessMailActionHandlerProvider);
        // Event action list codes; enableProvider, disableProvider and toggleProvider are the
        // strings bound to the enable, disable and toggle event action handlers, so toolbar
        // buttons have to carry exactly these names to reach them.
        registry.register("addEventAction", addEventActionActionHandlerProvider);
        registry.register("addEscalationEventAction", addEscalationEventActionActionHandlerProvider);
        registry.register("enableProvider", enableEventActionActionHandlerProvider);
        registry.register("disableProvider", disableEventActionActionHandlerProvider);
        registry.register("deleteMassEventAction", deleteMassEventActionActionHandlerProvider);
        registry.register("deleteEventAction", deleteEventActionActionHandlerProvider);
        registry.register("editEventAction", editEventActionActionHandlerProvider);
        registry.register("toggleProvider", toggleEventActionActionHandlerProvider);
    }

    /**
     * Called from init(); the dialog is held only in a local variable, so this class keeps no
     * reference to it after the method returns.
     */
    void initPropertyDialogBox()
    {
        PropertyDialogBox propertyDialog = new PropertyDialogBox();
        propertyDialog.hide();// a dialog box is created once at startup and hidden right away
    }
}
