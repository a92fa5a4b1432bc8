/*
 * Presenter of the admin tab that hosts the user-groups and roles sub-screens and keeps the
 * selected tab in step with the current place. initTabs registers both sub-presenters and reports
 * success. It then wires two listeners: a place parameter change reselects the tab from the place,
 * and a user's tab click navigates to a place naming that tab. A final selectTabFromPlace applies
 * the starting place.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.activity.PlacePrametersChangeEvent;
import ru.weldalix.core.client.activity.PlacePrametersChangeHandler;
import ru.weldalix.metainfoadmin.client.AbstractPlaceTabPresenter;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.sec.SecMessages;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups.GroupsPresenter;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles.RolesPresenter;

/**
 * Таб групп и ролей. Обрабатывает переход из места по нужному табу (Группы/Роли)
 */
public class SecurityPresenter
        extends
        AbstractPlaceTabPresenter<AdminTabDisplay, SecurityPlace>
{
    @Inject
    SecMessages messages;

    @Inject
    GroupsPresenter groups;

    @Inject
    RolesPresenter roles;

    @Inject
    public SecurityPresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(SecurityPlace place)
    {
    }

    @Override
    public String mayStop()
    {
        // A null result carries no message to show before the tab stops.
        return null;
    }

    @Override
    protected void initTabs(AsyncCallback<Void> callback)
    {
        getDisplay().setTitle(messages.groupsAndRoles());
        // Tabs are added groups first, then roles, so indexes 0 and 1 map to them when the
        // selection handler reads the selected tab.
        addTab(messages.userGroups(), groups, "SecGroups");
        addTab(messages.roles(), roles, "SecRoles");
        getDisplay().setOneTabShowed(true);

        // Success is reported before the listeners are registered and before the initial tab is
        // selected.
        callback.onSuccess(null);

        registerHandler(eventBus.addHandler(PlacePrametersChangeEvent.getType(), new PlacePrametersChangeHandler()
        {
            @Override
            public void onPlacePrametersChanged(PlacePrametersChangeEvent event)
            {
                selectTabFromPlace();
            }
        }));

        registerHandler(getDisplay().addSelectionHandler(new SelectionHandler<Integer>()
        {
            public void onSelection(SelectionEvent<Integer> event)
            {
                // Navigates only while bound and only when the clicked index differs from the
                // place's tab, so a selection that already matches the place triggers no extra
                // goTo.
                if (isBound() && event.getSelectedItem() != getTabFromPlace())
                {
                    // The new place's tab is the entry of tabs at the display's selected index.
                    placeController.goTo(new SecurityPlace(tabs.get(getDisplay().getSelectedTab())));
                }
            }
        }));

        // Selects the tab named by the current place once setup is complete.
        selectTabFromPlace();
    }

}
