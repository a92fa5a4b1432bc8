/*
 * Shows the admin page for one metaclass as a set of tabs. init stores the place and class FQN,
 * then initTabs loads the metaclass asynchronously and onMetaClassReady either redirects catalog
 * items to a CatalogPlace or builds a DefaultContext and adds tabs chosen by the class's kind and
 * flags. Tab presenters come from async providers and are initialised with the shared context
 * through Function objects. Bus handlers registered in onBind keep the title current, leave for
 * the parent when the shown class is deleted and reselect the tab when place parameters change. A
 * user's tab click navigates to a cloned place that carries the new tab.
 */
package ru.weldalix.metainfoadmin.client;

import static ru.weldalix.core.shared.utils.CommonUtils.assertNotNull;

import com.google.common.base.Function;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.AsyncProvider;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.admin.client.DefaultContext;
import ru.weldalix.admin.shared.Constants.AdminLogRecord;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.activity.PlacePrametersChangeEvent;
import ru.weldalix.core.client.activity.PlacePrametersChangeHandler;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ResourceCallback;
import ru.weldalix.core.client.events.PageReadyEvent;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.client.CatalogPlace;
import ru.weldalix.metainfo.client.MetaClassPlace;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.client.events.DeleteMetaClassEvent;
import ru.weldalix.metainfo.client.events.DeleteMetaClassEventHandler;
import ru.weldalix.metainfo.client.events.MetainfoUpdatedEvent;
import ru.weldalix.metainfo.client.events.MetainfoUpdatedHandler;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.GeneralInfoClassPresenter;
import ru.weldalix.metainfoadmin.client.fts.FtsPresenter;
import ru.weldalix.metainfoadmin.client.group.AttributeGroupsPresenter;
import ru.weldalix.metainfoadmin.client.sec.DomainAccessPresenter;
import ru.weldalix.metainfoadmin.client.wf.WfPresenter;
import ru.weldalix.metainfoadmin.client.wf.responsibility.ResponsibilityTransferPresenter;

public class ClassPresenter extends AbstractPlaceTabPresenter<AdminTabDisplay, MetaClassPlace>
        implements MetainfoUpdatedHandler, DeleteMetaClassEventHandler, ActivityPresenter<MetaClassPlace>,
        PlacePrametersChangeHandler
{
    @Inject
    private MetainfoServiceAsync metainfoService;
    @Inject
    private ClassPresenterMessages messages;
    @Inject
    private CommonMessages commonMessages;
    @Inject
    private AsyncProvider<GeneralInfoClassPresenter> generalInfoClassPresenterProvider;
    @Inject
    private AsyncProvider<AttributeGroupsPresenter> attributeGroupsPresenterProvider;
    @Inject
    private AsyncProvider<DomainAccessPresenter> domainAccessPresenterProvider;
    @Inject
    private AsyncProvider<UIPresenter> uiPresenterProvider;
    @Inject
    private AsyncProvider<WfPresenter> wfPresenterProvider;
    @Inject
    private AsyncProvider<ResponsibilityTransferPresenter> responsibilityTransferPresenterProvider;
    @Inject
    private AsyncProvider<FtsPresenter> ftsPresenterProvider;

    /**
     * Created only in onMetaClassReady from the loaded metaclass; tab init functions and all three
     * event handlers read the metainfo from it.
     */
    private DefaultContext context;
    /**
     * Replaced on place parameter changes and used as the template that is cloned when the user
     * picks another tab.
     */
    private MetaClassPlace place;
    /**
     * Set only in init; it both selects which metaclass initTabs loads and decides the class-kind
     * flags in onMetaClassReady.
     */
    private ClassFqn currentFqn;
    
	@Inject
    public ClassPresenter(AdminTabDisplay display, EventBus eventBus)
    {
    	super(display, eventBus);    	
    }

	@Override
	public void init(MetaClassPlace place)
	{
    	// initTabs reads currentFqn, so init has to run before the tabs are built.
    	this.place = place;
    	currentFqn = place.getFqn();
	}

	@Override
	public String mayStop()
	{
		return null;
	}

    @Override
    public void onMetaClassDeleted(DeleteMetaClassEvent e)
    {
        MetaClass metainfo = this.context.getMetainfo();
        assertNotNull(metainfo, "Metainfo");
        // Only a deletion of the class on screen matters; the page then moves to the deleted
        // class's parent.
        if(metainfo.getFqn().equals(e.getClassFqn()))
        {
            placeController.goTo(new MetaClassPlace(e.getParentFqn()));
        }
    }

    /** @see ru.weldalix.metainfo.client.events.MetainfoUpdatedHandler#onMetainfoUpdated(ru.weldalix.metainfo.client.events.MetainfoUpdatedEvent) */
    @Override
    public void onMetainfoUpdated(MetainfoUpdatedEvent e)
    {
        MetaClass metainfo = this.context.getMetainfo();
        assertNotNull(metainfo, "Metainfo");
        // Only an update of the shown class replaces the context metainfo, but the title is
        // refreshed for any update and PageReadyEvent is fired again.
        if(metainfo.getFqn().equals(e.getMetainfo().getFqn()))
        {
            this.context.setMetainfo(e.getMetainfo());
        }
        refreshDisplay();
    }
    
    /**
     * @see
     * ru.weldalix.core.client.activity.PlacePrametersChangeHandler#onPlacePrametersChanged(ru.weldalix.core.client.activity.PlacePrametersChangeEvent)
     */
    @Override
    public void onPlacePrametersChanged(PlacePrametersChangeEvent event)
    {
        // The cast relies on the event carrying a MetaClassPlace. Only the place and selected tab
        // change here; currentFqn, context and tabs stay as they were.
        this.place = (MetaClassPlace)event.getPlace();
        selectTabFromPlace();
    }

    @Override
    public void refreshDisplay()
    {
        MetaClass metainfo = this.context.getMetainfo();
        assertNotNull(metainfo, "Metainfo");
        String title = metainfo.getTitle();
        getDisplay().setTitle(title);
        // Fired after the display title is set, with the same title string, before the superclass
        // refresh.
        this.eventBus.fireEvent(new PageReadyEvent(title));
        super.refreshDisplay();
    }

	@Override
	protected void initTabs(final AsyncCallback<Void> callback)
	{
        // The anonymous callback overrides only onSuccess, so a failed load is left to
        // ResourceCallback and onMetaClassReady never runs, leaving the superclass callback
        // uncalled.
        this.metainfoService.getMetaClass(this.currentFqn, new ResourceCallback<MetaClass>(this.commonMessages)
        {
            @Override
			public void onSuccess(MetaClass metaClass)
            {
                onMetaClassReady(callback, metaClass);
            }

        });
	}
	
    @Override
    protected void onBind()
    {
        super.onBind();
        // The three handlers read this.context, which is set only once the metaclass has loaded.
        registerHandler(this.eventBus.addHandler(MetainfoUpdatedEvent.getType(), this));
        registerHandler(this.eventBus.addHandler(DeleteMetaClassEvent.getType(), this));
        registerHandler(this.eventBus.addHandler(PlacePrametersChangeEvent.getType(), this));
        getDisplay().addSelectionHandler(new SelectionHandler<Integer>()
        {
            @Override
			public void onSelection(SelectionEvent<Integer> event)
            {
                // A selection that already matches the place's tab, or one arriving while unbound,
                // causes no navigation.
                if(isBound() && event.getSelectedItem() != getTabFromPlace())
                {
                    // The place is cloned so the current place object is not altered; the selected
                    // index is mapped to its entry in the superclass's tabs list.
                    MetaClassPlace clone = place.cloneIt();
                    clone.setTab(tabs.get(event.getSelectedItem()));
                    placeController.goTo(clone);
                }
            }
        });
    }

    protected void onMetaClassReady(AsyncCallback<Void> callback, MetaClass metaClass)
    {
        // The kind flags test currentFqn, not the FQN of the loaded metaclass.
        boolean isFileClass = Constants.File.FQN.isSomeClass(this.currentFqn);
        boolean isEventClass = Constants.Event.FQN.isSomeClass(this.currentFqn);
        boolean isCommentClass = Constants.Comment.FQN.isSomeClass(this.currentFqn);
        boolean isMailClass = Constants.Mail.FQN.isSomeClass(this.currentFqn);
        boolean isMailLogRecordClass = Constants.MailLogRecord.FQN.isSomeClass(this.currentFqn);
        boolean isAdminLogRecordClass = AdminLogRecord.FQN.isSomeClass(this.currentFqn);

        // A class whose parent has id "catalogItem" is shown on its catalog page instead: the page
        // goes to CatalogPlace with the class FQN id and returns before any tab is added or the
        // callback is called.
        if(metaClass.getParent() != null && "catalogItem".equals(metaClass.getParent().getId()))
        {
            placeController.goTo(new CatalogPlace(metaClass.getFqn().getId()));

            return;
        }

        // The context must exist before addTab, because the init functions read it when each tab
        // presenter is applied.
        this.context = new DefaultContext(metaClass);
        MetaClass metainfo = this.context.getMetainfo();
        assertNotNull(metainfo, "Metainfo");
        ClassFqn parent = metainfo.getParent();

        getDisplay().setTitle(metaClass.getTitle());
        // Abstract classes get no attributes, attribute groups or form tabs.
        if(!metainfo.isAbstract())
        {
            addTab(this.messages.attributes(), this.generalInfoClassPresenterProvider, "Class.Attributes");
            if(!isCommentClass)
            {
                addTab(this.messages.attributeGroups(), this.attributeGroupsPresenterProvider, "Class.Groups");
            }
            if(!Constants.AbstractSystemObject.FQN.equals(parent)
                    && !Constants.AbstractStateResponsibleEvent.FQN.equals(parent))
            {//форма для системных объектов и сообщений типа StateResponsibleEvent не нужна
                addForm("__window__", this.messages.dynadmin());
                // A singleton class gets no add-entry form tab, only the card window and edit
                // form.
                if(!metainfo.isSingleton())
                {
                    addForm("newEntryForm", this.messages.newEntryForm());
                }
                addForm("editForm", this.messages.editForm());
            }
        }
        // Example: a non-abstract comment class gets the attributes tab and the forms but neither
        // the groups tab nor the permissions tab.
        if(!isFileClass && !isEventClass && !isCommentClass && !isMailClass && !isMailLogRecordClass && !isAdminLogRecordClass)
        {
            addTab(this.messages.settingPermissions(), this.domainAccessPresenterProvider, "Class.PermissionSettings");
        }
        if(metainfo.isHasWorkflow())
        {
            addTab(this.messages.workflow(), this.wfPresenterProvider, "Class.wf");
        }
        if(metainfo.isHasResponsible())
        {
            addTab(this.messages.responsibilityTransfer(), this.responsibilityTransferPresenterProvider, "Class.ResponsibilityTransfer");
        }
        // Unlike the permissions tab, comment classes are not excluded here, so a searchable
        // comment class still gets the search tab.
        if(MetainfoUtils.hasSearch(metainfo) && !isEventClass && !isFileClass && !isMailClass && !isMailLogRecordClass
                && !isAdminLogRecordClass)
        {
            addTab(this.messages.fts(), this.ftsPresenterProvider, "Class.fts");
        }
        // Runs only after every tab is added so the place's tab can be found, then reports
        // completion to the superclass with a null result.
        selectTabFromPlace();
        callback.onSuccess(null);
    }

    /**
     * Every form tab shares uiPresenterProvider; formCode tells them apart and forms the tab code,
     * e.g. "editForm" gives "Class.editForm".
     */
    private void addForm(String formCode, String tabName)
    {
        addTab(tabName, this.uiPresenterProvider, createInitFormFunc(formCode), "Class." + formCode);
    }

    /**
     * The raw provider is passed unchecked; createInitTabFunc casts its presenter to
     * HasContextPresenter, so each provider given here must yield one.
     */
    private void addTab(String msg, AsyncProvider provider, String code)
    {
        addTab(msg, provider, createInitTabFunc(), code);
    }

    /**
     * The context field is read when apply runs, not when the function is created, so the
     * presenter gets the context current at that moment.
     */
    private Function<Presenter, Presenter> createInitFormFunc(final String formCode)
    {
        return new Function<Presenter, Presenter>()
        {
            @Override
			public Presenter apply(Presenter input)
            {
                ((UIPresenter)input).init(ClassPresenter.this.context, formCode);
                return input;
            }
        };
    }

    private Function<Presenter, Presenter> createInitTabFunc()
    {
        return new Function<Presenter, Presenter>()
        {
            @Override
			public Presenter apply(Presenter input)
            {
                ((HasContextPresenter)input).init(ClassPresenter.this.context);
                return input;
            }
        };
    }
}
