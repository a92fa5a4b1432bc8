/*
 * Builds a tabbed screen for configuring access rights of one metaclass, with tabs for the rights
 * matrix, actions, roles, user groups and profiles. init stores the context and hands the
 * metaclass FQN with that context to each of the five tab presenters. initTabs registers the tabs,
 * and loadData fetches application settings once and pushes them into all five. onBind subscribes
 * this presenter to marker, profile and change-state events. Most handlers just redraw the
 * selected tab, while an add-marker request opens a marker creation dialog for the selected
 * matrix's domain.
 */
package ru.weldalix.metainfoadmin.client.sec;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.AbstractTabPresenter;
import ru.weldalix.core.client.TabDisplay2;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.core.shared.utils.SuccessReadyState;
import ru.weldalix.metainfo.client.ChangeStateMarkersUpdatedEvent;
import ru.weldalix.metainfo.client.ChangeStateMarkersUpdatedHandler;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.sec.AttrMarker;
import ru.weldalix.metainfo.shared.elements.sec.ChangeStateMarker;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfoadmin.client.HasContextPresenter;
import ru.weldalix.metainfoadmin.client.sec.matrix.AccessMatrixBasePresenter;
import ru.weldalix.metainfoadmin.client.sec.matrix.AddAttrMarkerHandler;
import ru.weldalix.metainfoadmin.client.sec.matrix.AddMarkerEvent;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.AccessMatrixPresenter;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile.ProfileAddedEvent;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile.ProfileAddedHandler;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile.ProfileDeletedEvent;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile.ProfileDeletedHandler;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile.ProfileEditedEvent;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile.ProfileEditedHandler;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.markerprofiles.MarkersProfilesPresenter;
import ru.weldalix.metainfoadmin.client.sec.matrix.marker.MarkerAddedEvent;
import ru.weldalix.metainfoadmin.client.sec.matrix.marker.MarkerAddedHandler;
import ru.weldalix.metainfoadmin.client.sec.matrix.marker.MarkerDeletedEvent;
import ru.weldalix.metainfoadmin.client.sec.matrix.marker.MarkerDeletedHandler;
import ru.weldalix.metainfoadmin.client.sec.matrix.marker.MarkerEditedEvent;
import ru.weldalix.metainfoadmin.client.sec.matrix.marker.MarkerEditedHandler;
import ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.GroupsMatrixPresenter;
import ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.RolesMatrixPresenter;

/**
 * Класс для настройки матрицы прав субъекта.
 */
public class DomainAccessPresenter extends AbstractTabPresenter<TabDisplay2> implements
        HasContextPresenter,
        AddAttrMarkerHandler,
        MarkerAddedHandler,
        MarkerDeletedHandler,
        MarkerEditedHandler,
        ProfileAddedHandler,
        ProfileDeletedHandler,
        ProfileEditedHandler,
        ChangeStateMarkersUpdatedHandler

{
    @Inject
    AccessMatrixPresenter accessMatrixPresenter;
    @Inject
    MarkersProfilesPresenter<Profile> actionsPresenter;
    @Inject
    RolesMatrixPresenter rolesPresenter;
    @Inject
    GroupsMatrixPresenter groupsPresenter;
    @Inject
    MarkersProfilesPresenter<Marker> profilesPresenter;

    @Inject
    SecMessages messages;

    @Inject
    SecGinjector.MarkerPresenterFactory<AttrMarker> attrMarkerPresenterFactory;
    @Inject
    SecGinjector.MarkerPresenterFactory<ChangeStateMarker> changeStateMarkerPresenterFactory;

    @Inject
    MetainfoServiceAsync metainfoService;

    /**
     * Null until init(Context) runs; getContext and the marker dialog both read this field.
     */
    Context context;

    /**
     * Конструктор.
     * 
     * @param display
     *            панелька для табов
     * @param eventBus
     *            шина событий
     */
    @Inject
    public DomainAccessPresenter(TabDisplay2 display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public Context getContext()
    {
        return context;
    }

    @Override
    public void init(Context context)
    {
        this.context = context;
        // The context must be stored first, because each child presenter is initialized with this
        // field.
        init(context.getMetainfo());
    }

    @Override
    public void onAddAttrMarker(AddMarkerEvent event)
    {
        // The cast assumes the selected tab is an AccessMatrixBasePresenter; if another kind of
        // tab is selected this throws ClassCastException.
        SecDomain domain = ((AccessMatrixBasePresenter)getSelectedPresenter()).getAccessMatrixContext()
                .getDomain();
        // The group code is used twice: to choose the factory and as the group the new marker is
        // created in.
        selectMarkerPresenterFactory(event.getGroupCode()).createAddAttrMarkerPresenter(context, domain,
                event.getGroupCode()).bind();
    }

    @Override
    public void onChangeStateMarkersUpdated(ChangeStateMarkersUpdatedEvent event)
    {
        // The whole screen is redrawn only when the event carries a non-empty warning; an empty
        // warning leaves the display unchanged.
        if (!event.getWarning().isEmpty())
        {
            refreshDisplay();
        }
    }

    @Override
    public void onMarkerAdded(Marker marker)
    {
        // Only the currently selected tab is redrawn; other tabs are not refreshed by this
        // handler.
        getSelectedPresenter().refreshDisplay();
    }

    @Override
    public void onMarkerDeleted(String code)
    {
        getSelectedPresenter().refreshDisplay();
    }

    @Override
    public void onMarkerEdited(Marker marker)
    {
        getSelectedPresenter().refreshDisplay();
    }

    @Override
    public void onProfileAdded(Profile profile)
    {
        getSelectedPresenter().refreshDisplay();
    }

    @Override
    public void onProfileDeleted(String code)
    {
        getSelectedPresenter().refreshDisplay();
    }

    @Override
    public void onProfileEdited(Profile profile)
    {
        getSelectedPresenter().refreshDisplay();
    }

    /**
     * Инициализация.
     * 
     * @param metaClass
     */
    protected void init(MetaClass metaClass)
    {
        accessMatrixPresenter.init(metaClass.getFqn(), context);
        // Actions and profiles use the same presenter class with different type arguments, told
        // apart by this flag: false here and true for the profiles tab.
        actionsPresenter.init(metaClass.getFqn(), false, context);
        rolesPresenter.init(metaClass.getFqn(), context);
        groupsPresenter.init(metaClass.getFqn(), context);
        profilesPresenter.init(metaClass.getFqn(), true, context);
    }

    @Override
    protected void initTabs(AsyncCallback<Void> callback)
    {
        // Tabs appear in call order; the third argument is each tab's string identifier.
        addTab(messages.rightsMatrix(), accessMatrixPresenter, "accessMatrix");
        addTab(messages.actions(), actionsPresenter, "actions");
        addTab(messages.roles(), rolesPresenter, "roles");
        addTab(messages.userGroups(), groupsPresenter, "groups");
        addTab(messages.profiles(), profilesPresenter, "profiles");
        // The callback completes synchronously once all five tabs are added.
        callback.onSuccess(null);
    }

    @Override
    protected void loadData(final SuccessReadyState readyState)
    {
        // The callback is tied to readyState, and the settings reach all five presenters only on
        // success.
        metainfoService.getSettings(new BasicCallback<Settings>(readyState)
        {
            @Override
            protected void handleSuccess(Settings value)
            {
                accessMatrixPresenter.setApplicationSettings(value);
                actionsPresenter.setApplicationSettings(value);
                rolesPresenter.setApplicationSettings(value);
                groupsPresenter.setApplicationSettings(value);
                profilesPresenter.setApplicationSettings(value);
            }
        });
    }

    @Override
    protected void onBind()
    {
        // Event handlers are registered before super.onBind(), so they are in place before the
        // base class finishes binding.
        addHandler(ChangeStateMarkersUpdatedEvent.getType(), this);
        addHandler(AddMarkerEvent.getType(), this);
        addHandler(MarkerAddedEvent.getType(), this);
        addHandler(MarkerDeletedEvent.getType(), this);
        addHandler(MarkerEditedEvent.getType(), this);
        addHandler(ProfileAddedEvent.getType(), this);
        addHandler(ProfileEditedEvent.getType(), this);
        addHandler(ProfileDeletedEvent.getType(), this);
        super.onBind();
    }

    /**
     * Выбрать фабрику для добавления нового маркера для маркерной группы.
     * 
     * @param groupCode
     *            код маркерной группы куда добавляется новый маркер
     * @return возвращает нужную фабрику для добавления маркера в зависимости от группы, в которую этот маркер
     *         добавляется
     */
    private SecGinjector.MarkerPresenterFactory<?> selectMarkerPresenterFactory(String groupCode)
    {
        // For example, group code "editStateGrp" selects the change-state marker factory, while
        // any other code, including null, selects the attribute marker factory.
        if ("editStateGrp".equals(groupCode))
        {
            return changeStateMarkerPresenterFactory;
        }
        return attrMarkerPresenterFactory;
    }
}
