/*
 * Sets up the operator interface of the dynaform client. The constructor maps each place class to
 * a provider of the activity that shows it, and adds the user, search and report history mappers
 * to a shared registry. init() fills the toolbar registry with action handlers keyed by action
 * code, fills the object-list registry with per-row actions, and starts the formatter service.
 * go() puts the operator presenter's display into the given slot and connects the history handler
 * to the place controller and event bus. It then makes that display the activity manager's target
 * and replays the current history token, so the starting place's activity renders inside the
 * operator view.
 */
package ru.weldalix.dynaform.client;

import com.google.common.base.Predicate;
import com.google.gwt.activity.shared.ActivityManager;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryHandler;
import com.google.gwt.user.client.ui.InsertPanel;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.Arrays;
import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.client.ActionToolPredicate;
import ru.weldalix.core.client.HistoryPlace;
import ru.weldalix.core.client.ModuleInitializer;
import ru.weldalix.core.client.UserPlace;
import ru.weldalix.core.client.activity.ActivityFactory;
import ru.weldalix.core.client.activity.AsyncActivity;
import ru.weldalix.core.client.activity.DefaultActivityCheck;
import ru.weldalix.core.client.activity.PlaceHistoryMapperRegistry;
import ru.weldalix.core.client.activity.SyncActivity;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.ActionHandlerProvider;
import ru.weldalix.core.client.content.toolbar.ActionHandlerRegistry;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.ObjectListActionHandlerRegistry;
import ru.weldalix.core.client.content.toolbar.actions.EventActionHandler;
import ru.weldalix.core.client.favorites.FavoritesPlace;
import ru.weldalix.core.client.homepage.HomePageActivity;
import ru.weldalix.core.client.homepage.HomePagePlace;
import ru.weldalix.core.client.personalsettings.PersonalSettingsPlace;
import ru.weldalix.core.client.personalsettings.PersonalSettingsPresenter;
import ru.weldalix.core.client.widgets.PropertyDialogBox;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.attr.FormatterService;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.activity.add.AddPlace;
import ru.weldalix.dynaform.client.activity.add.AddPlaceActivity;
import ru.weldalix.dynaform.client.content.WindowContentPresenter;
import ru.weldalix.dynaform.client.toolbar.DynaformActionHandler;
import ru.weldalix.dynaform.client.toolbar.NeverActionHandler;
import ru.weldalix.dynaform.client.toolbar.multi.add.bo.def.ToolBarActionAddDefaultBO;
import ru.weldalix.dynaform.client.toolbar.multi.add.bo.sc.ToolBarActionAddSc;
import ru.weldalix.dynaform.client.toolbar.multi.add.system.comment.ToolBarActionAddComment;
import ru.weldalix.dynaform.client.toolbar.multi.add.system.file.ToolBarActionAddFile;
import ru.weldalix.dynaform.client.toolbar.multi.deletelink.ToolBarActionDeleteLink;
import ru.weldalix.dynaform.client.toolbar.multi.downloadfile.ToolBarActionDownloadFile;
import ru.weldalix.dynaform.client.toolbar.multi.editresponsible.ToolBarActionEditResponsible;
import ru.weldalix.dynaform.client.toolbar.multi.editstate.ToolBarActionEditState;
import ru.weldalix.dynaform.client.toolbar.multi.linkcheck.delete.ToolBarActionDelete;
import ru.weldalix.dynaform.client.toolbar.multi.linkcheck.remove.ToolBarActionRemove;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.move.ToolBarActionMove;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.restore.ToolBarActionRestore;
import ru.weldalix.dynaform.client.toolbar.single.addlink.ToolBarActionAddLink;
import ru.weldalix.dynaform.client.toolbar.single.changeassoc.ToolBarActionChangeAssociation;
import ru.weldalix.dynaform.client.toolbar.single.changecase.ToolBarActionChangeCase;
import ru.weldalix.dynaform.client.toolbar.single.changepass.ToolBarActionChangePassword;
import ru.weldalix.dynaform.client.toolbar.single.copy.ToolBarActionCopy;
import ru.weldalix.dynaform.client.toolbar.single.edit.editcomment.ToolBarActionEditComment;
import ru.weldalix.dynaform.client.toolbar.single.edit.editproperties.ToolBarActionEditProperties;
import ru.weldalix.dynaform.client.toolbar.single.edit.editproperties.advlist.ToolBarActionEditPropertiesAdvlist;
import ru.weldalix.dynaform.client.toolbar.single.editobject.ToolBarActionEditObject;
import ru.weldalix.dynaform.client.toolbar.single.openmass.ToolBarActionOpenMassSCFormForMassCall;
import ru.weldalix.dynaform.client.toolbar.single.openmass.ToolBarActionOpenMassSCFormForRegularCall;
import ru.weldalix.dynaform.client.toolbar.single.refresh.ToolBarActionRefresh;
import ru.weldalix.dynaform.client.toolbar.single.showremoved.ToolBarActionShowRemoved;
import ru.weldalix.fts.client.SearchHistoryMapper;
import ru.weldalix.fts.client.extended.result.ExtendedSearchResultsActivity;
import ru.weldalix.fts.client.extended.result.ExtendedSearchResultsPlace;
import ru.weldalix.fts.client.simple.SimpleSearchResultsActivity;
import ru.weldalix.fts.client.simple.SimpleSearchResultsPlace;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.SearchList;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.export.ExportListEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterApplyAndHideEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterApplyEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterCancelEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.SwitchVisibleListFilterEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.search.SearchParamsEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.SaveAdvlistSettingsEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.sort.SwitchVisibleListSortEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.AdvListFilterResetEvent;
import ru.weldalix.reports.client.common.ReportTemplatePlace;
import ru.weldalix.reports.client.dynaform.ReportsPlaceHistoryMapper;
import ru.weldalix.reports.client.dynaform.report.instance.ReportInstancePlace;
import ru.weldalix.reports.client.dynaform.report.instance.ReportInstancePresenter;
import ru.weldalix.reports.client.dynaform.template.ReportTemplatePresenter;

/**
 * Marked as a singleton, so within one injector the constructor's place and mapper registrations
 * happen once and every caller shares the same registries.
 */
@Singleton
public class UserInitializer implements ModuleInitializer
{
    /**
     * The injector is read in both init() and go(): it supplies the tool info initializer, the
     * activity manager and the history handler whose current token is replayed.
     */
    @Inject
    DynaformGinjector injector;
    @Inject
    ObjectService service;
    @Inject
    EventBus eventBus;
    /**
     * Used only in go(), where it is registered with the place controller, the event bus and the
     * default place.
     */
    @Inject
    PlaceHistoryHandler placeHistoryHandler;
    @Inject
    PlaceController placeController;
    
    /**
     * The default place is read from the provider when go() runs, not when this object is built.
     */
    @Inject
    @Named("defaultPlace")
    Provider<Place> defaultPlaceProvider;
    
    
    @Inject
    CommonMessages messages;
    @Inject
    FormatterService formatterService;
    /**
     * Toolbar registry filled by initToolBar(). Several codes are registered twice, once with 100
     * and a predicate and once without.
     */
    @Inject
    ActionHandlerRegistry registry;
    /**
     * Registry of per-row list actions. Each entry has a label, an action code and a Criteria that
     * decides per object and context whether the row offers the action.
     */
    @Inject
    ObjectListActionHandlerRegistry listRegistry;
    /**
     * Shared by "changeState", "transitionChangeState" and "editResponsible" as their registration
     * with no predicate.
     */
    @Inject
    ActionHandlerProvider<NeverActionHandler> neverActionHandlerProvider;
    /**
     * Each DynaformActionHandler provider below is typed by the toolbar action class it serves,
     * and each one is passed to registry.register in initToolBar().
     */
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionEditProperties>> editPropertiesActionHandlerProvider; 
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionEditPropertiesAdvlist>> editAdvlistElementFormActionHandler;
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionEditObject>> editActionHandlerProvider;
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionEditComment>> editCommentActionHandlerProvider;
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionMove>> moveActionProvider;
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionDelete>> delActionHandlerProvider;
    
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionChangePassword>> userChangePasswordActionHandlerProvider;
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionRemove>> removeActionHandlerProvider ;
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionRestore>> restoreActionHandlerProvider ;
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionAddDefaultBO>> defaultAddActionHandlerProvider;
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionAddSc>> addScActionHandlerProvider;
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionAddComment>> addCommentActionHandlerProvider;
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionAddFile>> addFileActionHandlerProvider;
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionAddLink>> addLinkActionHandlerProvider;
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionDeleteLink>> deleteLinkActionHandlerProvider;
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionDownloadFile>> downloadActionHandlerProvider;
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionEditState>> editStateActionHandlerProvider;
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionChangeAssociation>> changeAssociationActionHandlerProvider;
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionCopy>> copyObjectActionHandlerProvider;
    
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionChangeCase>> changeCaseActionHandlerProvider;
    /**
     * EventActionHandler providers are typed by an advlist event class instead of a toolbar action
     * class; they are registered for the advlist filter, sort, export, search, settings and
     * filter-button codes.
     */
    @Inject
    ActionHandlerProvider<EventActionHandler<SwitchVisibleListFilterEvent>> switchVisibleListFilterActionHandlerProvider;
    @Inject
    ActionHandlerProvider<EventActionHandler<SwitchVisibleListSortEvent>> switchVisibleListSortActionHandlerProvider;

    @Inject 
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionRefresh>> refreshActionHandlerProvider;
    @Inject 
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionShowRemoved>> showRemovedActionHandlerProvider;
    
    @Inject ActionHandlerProvider<EventActionHandler<SaveAdvlistSettingsEvent>> saveAdvlistPresentationActionHandlerProvider;
    @Inject
    ActionHandlerProvider<DynaformActionHandler<ToolBarActionEditResponsible>> editResponsibleActionHandlerProvider;
    @Inject
    ActionHandlerProvider<EventActionHandler<ExportListEvent>> exportAdvlistActionHandlerProvider;
    @Inject
    ActionHandlerProvider<EventActionHandler<SearchParamsEvent>> searchParamsActionHandlerProvider;
    
    @Inject
    ActionHandlerProvider<EventActionHandler<AdvListFilterApplyAndHideEvent>> applyAndHideAdvListFilterActionHandlerProvider;
    @Inject
    ActionHandlerProvider<EventActionHandler<AdvListFilterApplyEvent>> applyAdvListFilterActionHandlerProvider;
    @Inject
    ActionHandlerProvider<EventActionHandler<AdvListFilterCancelEvent>> cancelAdvListFilterActionHandlerProvider;
    @Inject
    ActionHandlerProvider<EventActionHandler<AdvListFilterResetEvent>> resetAdvListFilterActionHandlerProvider;
    
	@Inject ActionHandlerProvider<DynaformActionHandler<ToolBarActionOpenMassSCFormForMassCall>> openMassServiceCallFormForMassCallActionHandlerProvider;
	@Inject ActionHandlerProvider<DynaformActionHandler<ToolBarActionOpenMassSCFormForRegularCall>> openMassServiceCallFormForRegularCallActionHandlerProvider;
    /**
     * The operator presenter's display is both the widget added to the slot and the area where the
     * activity manager shows activities.
     */
    @Inject OperatorPresenter operatorPresenter;

    /**
     * Both favoritesActivityProvider and historyActivityProvider have the same type and no
     * qualifier, so the injector resolves them from one binding. FavoritesPlace and HistoryPlace
     * therefore get activities built the same way. Only the parameter position tells the two
     * apart.
     */
    @Inject
    public UserInitializer(ActivityFactory factory, Provider<HomePageActivity> homePageActivityProvider,
        Provider<UserPlaceActivity> userActivityProvider,
        Provider<AddPlaceActivity> addActivityProvider,
        Provider<EditPlaceActivity> editActivityProvider,
        Provider<SimpleSearchResultsActivity> simpleSearchActivityProvider,
        Provider<ExtendedSearchResultsActivity> extendedSearchActivityProvider,
        Provider<SyncActivity<WindowContentPresenter, DefaultActivityCheck>> favoritesActivityProvider,
        Provider<SyncActivity<WindowContentPresenter, DefaultActivityCheck>> historyActivityProvider,
        Provider<AsyncActivity<PersonalSettingsPresenter, DefaultActivityCheck>> personalSettingsActivity,
        Provider<AsyncActivity<ReportTemplatePresenter, DefaultActivityCheck>> reportTemplateActivityProvider,
        Provider<AsyncActivity<ReportInstancePresenter, DefaultActivityCheck>> reportInstanceActivityProvider,
        PlaceHistoryMapperRegistry placeHistoryMapperRegistry, UserPlaceHistoryMapper userPlaceHistoryMapper,
        SearchHistoryMapper searchHistoryMapper,
        ReportsPlaceHistoryMapper reportsPlaceHistoryMapper)
    {
        // Providers, not activities, are handed to the factory, so no activity is built while the
        // constructor runs.
        factory.register(HomePagePlace.class, homePageActivityProvider);
        factory.register(UserPlace.class, userActivityProvider);
        factory.register(AddPlace.class, addActivityProvider);
        factory.register(EditPlace.class, editActivityProvider);
        factory.register(SimpleSearchResultsPlace.class, simpleSearchActivityProvider);
        factory.register(ExtendedSearchResultsPlace.class, extendedSearchActivityProvider);
        factory.register(FavoritesPlace.class, favoritesActivityProvider);
        factory.register(HistoryPlace.class, historyActivityProvider);
        factory.register(PersonalSettingsPlace.class, personalSettingsActivity);
        factory.register(ReportTemplatePlace.class, reportTemplateActivityProvider);
        factory.register(ReportInstancePlace.class, reportInstanceActivityProvider);
        // Three history mappers share one registry, so tokens for user, search and report places
        // can all be turned into places and back.
        placeHistoryMapperRegistry.register(userPlaceHistoryMapper);        
        placeHistoryMapperRegistry.register(searchHistoryMapper);
        placeHistoryMapperRegistry.register(reportsPlaceHistoryMapper);
    }
    
    /**
     * The order of steps matters: the display must exist and be in the slot before the activity
     * manager targets it, and the current history is handled last.
     */
    @Override
    public void go(InsertPanel.ForIsWidget slot)
    {
        // The display is added to the slot first, and only then is the presenter bound and its
        // display refreshed.
        slot.add(operatorPresenter.getDisplay());
        operatorPresenter.bind();
        operatorPresenter.refreshDisplay();
        
        // In GWT the default place passed here is used when the history token is empty or cannot
        // be parsed into a place.
        placeHistoryHandler.register(placeController, eventBus, defaultPlaceProvider.get());

        // GWT's ActivityManager listens for place changes only while it has a non-null display.
        // Setting the display here, before the history is handled, is what lets the first place
        // change start an activity.
        ActivityManager activityManager = injector.getActivityManager();
        activityManager.setDisplay(operatorPresenter.getDisplay());

        // handleCurrentHistory fires the place change for the URL's current token. Running it
        // after setDisplay means the activity for that token (or for the default place) is started
        // and shown.
        PlaceHistoryHandler historyHandler = injector.getPlaceHistoryHandler();
        historyHandler.handleCurrentHistory();
    }

    /**
     * Tool info is set up before the toolbar registrations, and the formatter service is started
     * last. A failure there is therefore raised after every action registration has already
     * happened.
     */
    @Override
    public void init()
    {
        injector.toolInfoInitializer().init();
        initToolBar();
        initListActions();
        initPropertyDialogBox();
        try
        {
            // Any exception from formatterService.init(), checked or not, is rethrown wrapped in
            // FxException. Because init() declares no throws clause, FxException must be unchecked
            // for this to compile.
            formatterService.init();
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
    }
    
    /**
     * Registers five row actions. Each Criteria looks only at the row object's metaclass and, for
     * the two edit actions, its "removed" flag; the Context argument is never read.
     */
    public void initListActions()
    {
        listRegistry.register(messages.edit(), "editProperties", new ObjectListActionHandlerRegistry.Criteria()
        {
            @Override
            public boolean apply(DtObject obj, Context ctx)
            {
                // getProperty falls back to false, so an object with no "removed" property counts
                // as not removed. A File row that is not removed is offered "editProperties"; a
                // removed File row is not.
                return !obj.<Boolean>getProperty("removed", false) 
                    && Constants.File.FQN.equals(obj.getMetainfo());  
            }
        });
        listRegistry.register(messages.edit(), "edit", new ObjectListActionHandlerRegistry.Criteria()
        {
            @Override
            public boolean apply(DtObject obj, Context ctx)
            {
                // Together with the previous criteria, this splits editing by class. A live File
                // row gets "editProperties" and a live row of any other class except Event gets
                // "edit", so an Event row gets neither.
                return !obj.<Boolean>getProperty("removed", false) 
                    && !Constants.Event.FQN.equals(obj.getMetainfo()) 
                    && !Constants.File.FQN.equals(obj.getMetainfo());
            }
        });
        listRegistry.register(messages.delete(), "del", new ObjectListActionHandlerRegistry.Criteria()
        {
            @Override
            public boolean apply(DtObject obj, Context ctx)
            {
                // Deletion is refused only for Event objects; the "removed" flag is not checked,
                // so removed rows still offer "del".
                return !Constants.Event.FQN.equals(obj.getMetainfo());
            }
        });
        listRegistry.register(messages.addFile(), "downloadFile", new ObjectListActionHandlerRegistry.Criteria()
        {
            @Override
            public boolean apply(DtObject obj, Context ctx)
            {
                // Only File objects get "downloadFile", with no check on the "removed" flag.
                return Constants.File.FQN.equals(obj.getMetainfo());
            }
        });
        listRegistry.register(messages.addComment(), "addComment", new ObjectListActionHandlerRegistry.Criteria()
        {
            // The disallowed list is built once per Criteria instance and checked with equals. An
            // Event, Comment or File row gets no "addComment" action, while any other class does.
            final Collection<ClassFqn> disallowed = Arrays.asList(Constants.Event.FQN, Constants.Comment.FQN, Constants.File.FQN);
            @Override
            public boolean apply(DtObject obj, Context ctx)
            {
                return !disallowed.contains(obj.getMetainfo());
            }
        });
    }
    
    /**
     * Creates a PropertyDialogBox and hides it right away. The instance is not kept, so only what
     * its constructor and hide() do outlasts the call.
     */
    void initPropertyDialogBox()
    {
        PropertyDialogBox box = new PropertyDialogBox();
        box.hide();
    }
    
    /**
     * Codes here are the toolbar action codes. One code may have an unconditional handler plus a
     * handler registered with 100 and a predicate on the toolbar context, such as an
     * ActionToolPredicate naming the list content class.
     */
    private void initToolBar()
    {
        registry.register("addSC", addScActionHandlerProvider);
        registry.register("add", defaultAddActionHandlerProvider);
        // "add" has two handlers: the default business-object add, and the comment-add handler
        // limited by ActionToolPredicate(CommentList.class).
        registry.register("add", addCommentActionHandlerProvider, 100, new ActionToolPredicate(CommentList.class));
        registry.register("link", addLinkActionHandlerProvider);
        // The same add-file handler serves both "addFile" and "addFileFromAdvlist", each
        // registered with 100 and the FileList predicate; neither code has a registration without
        // a predicate.
        registry.register("addFile", addFileActionHandlerProvider, 100, new ActionToolPredicate(FileList.class));
        registry.register("addFileFromAdvlist", addFileActionHandlerProvider, 100, new ActionToolPredicate(FileList.class));
        registry.register("addComment", addCommentActionHandlerProvider);
        registry.register("openMassServiceCallFormForMassCall", openMassServiceCallFormForMassCallActionHandlerProvider);
        registry.register("openMassServiceCallFormForRegularCall", openMassServiceCallFormForRegularCallActionHandlerProvider);
        registry.register("edit", editActionHandlerProvider);
        // For "edit", the object-edit handler is registered without a predicate and the advlist
        // element form handler with 100 and the FileList predicate.
        registry.register("edit", editAdvlistElementFormActionHandler, 100, new ActionToolPredicate(FileList.class));
        registry.register("editComment", editCommentActionHandlerProvider, 100, new ActionToolPredicate(CommentList.class));
        registry.register("move", moveActionProvider);
        registry.register("editProperties", editPropertiesActionHandlerProvider);
        registry.register("del", delActionHandlerProvider);
        registry.register("downloadFile", downloadActionHandlerProvider);
        // "del" also gets the delete-link handler, registered with 100 and the RelObjectList
        // predicate.
        registry.register("del", deleteLinkActionHandlerProvider, 100, new ActionToolPredicate(RelObjectList.class));
        registry.register("changePasswd", userChangePasswordActionHandlerProvider);
        // Reads the metaclass from the toolbar's parent context. It answers false when the
        // metaclass is null, so a context without a metaclass never counts as having a workflow.
        Predicate<ActionToolContext> hasWorkflow = new Predicate<ActionToolContext>()
            {
                @Override
                public boolean apply(ActionToolContext input)
                {
                    MetaClass metaClass = input.getParentContext().getMetainfo();
                    return null != metaClass && metaClass.isHasWorkflow();
                }
            
            };
        // "changeState" and "transitionChangeState" each pair the state-editing handler, guarded
        // by hasWorkflow with 100, with the NeverActionHandler registered without a predicate.
        registry.register("changeState", editStateActionHandlerProvider, 100, hasWorkflow);
        registry.register("changeState", neverActionHandlerProvider);
        registry.register("transitionChangeState", editStateActionHandlerProvider, 100, hasWorkflow);
        registry.register("transitionChangeState", neverActionHandlerProvider);
        registry.register("changeCase", changeCaseActionHandlerProvider);
        registry.register("changeAssociation", changeAssociationActionHandlerProvider);
        // Unlike "changeState", "copy" has only this guarded registration and no unconditional
        // NeverActionHandler beside it.
        registry.register("copy", copyObjectActionHandlerProvider, 100, 
            new Predicate<ActionToolContext>()
            {
                @Override
                public boolean apply(ActionToolContext input)
                {
                    // Like the workflow predicate, a missing metaclass makes this answer false;
                    // otherwise copying is refused only for the "serviceCall" class id.
                    MetaClass metaClass = input.getParentContext().getMetainfo();
                    return null != metaClass && !"serviceCall".equals(metaClass.getFqn().getId());
                }
            });
        registry.register("remove", removeActionHandlerProvider);
        registry.register("restore", restoreActionHandlerProvider);
        // The sort and filter visibility toggles and the export action are registered without
        // predicates, unlike the searchParams handler below.
        registry.register("showAdvlistFilter", switchVisibleListFilterActionHandlerProvider);
        registry.register("showAdvlistSort", switchVisibleListSortActionHandlerProvider);
        registry.register("exportAdvlist", exportAdvlistActionHandlerProvider);
        // The predicate is an ActionToolPredicate for SearchList whose doApply is overridden. It
        // casts the parent content to SearchList and answers true only when isFull() is false, so
        // search parameters are offered for lists that are not full.
        registry.register("searchParams",searchParamsActionHandlerProvider, 100, 
            new ActionToolPredicate(SearchList.class){
            @Override
            protected boolean doApply(ActionToolContext parentContent)
            {
                return !((SearchList)parentContent.getParentContent()).isFull();
            }}
        );
        registry.register("refresh", refreshActionHandlerProvider);
        registry.register("showRemoved", showRemovedActionHandlerProvider);
        registry.register("saveAdvlistPrs", saveAdvlistPresentationActionHandlerProvider);
        
        // Same pairing as "changeState": the responsible-editing handler applies only where the
        // metaclass has a responsible, and the NeverActionHandler registered below covers every
        // other context, including one with no metaclass.
        registry.register("editResponsible", editResponsibleActionHandlerProvider, 100, new Predicate<ActionToolContext>()
        {
            @Override
            public boolean apply(ActionToolContext input)
            {
                // As in hasWorkflow, a null metaclass makes the predicate false before
                // isHasResponsible() is called.
                MetaClass metaClass = input.getParentContext().getMetainfo();
                return null != metaClass && metaClass.isHasResponsible();
            }
        });
        registry.register("editResponsible", neverActionHandlerProvider);
        // The four advlist filter buttons (apply and hide, apply, cancel, reset) each map to an
        // EventActionHandler for their own event type, with no predicate.
        registry.register("applyAndHideAdvlistFilter", applyAndHideAdvListFilterActionHandlerProvider);
        registry.register("applyAdvlistFilter", applyAdvListFilterActionHandlerProvider);
        registry.register("cancelAdvlistFilter", cancelAdvListFilterActionHandlerProvider);
        registry.register("resetAdvlistFilter", resetAdvListFilterActionHandlerProvider);
    }
}
