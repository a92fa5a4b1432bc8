/*
 * Acts as the synchronization admin tab, which hosts the configuration and connection presenters
 * as two inner tabs and keeps the selected tab in step with the current place. On bind it binds
 * both child presenters and adds their displays as tabs. It then registers two listeners:
 * place-parameter change events reselect the tab from the place, and user tab selection navigates
 * to a new AdvImportPlace carrying the tab index. The tab index is read from the PlaceController's
 * current place and falls back to 0 when that place is not an AdvImportPlace.
 */
package ru.weldalix.advimport.client.admin;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;

import javax.inject.Inject;

import ru.weldalix.admin.client.AdminMessages;
import ru.weldalix.advimport.client.admin.config.AdvImportConfigPresenter;
import ru.weldalix.advimport.client.admin.connections.AdvImportConnectionsPresenter;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.activity.PlacePrametersChangeEvent;
import ru.weldalix.core.client.activity.PlacePrametersChangeHandler;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.BaseAdminTabPresenter;

public class ConfigurationListPresenter extends BaseAdminTabPresenter<AdminTabDisplay>
        implements ActivityPresenter<AdvImportPlace>
{
    @Inject
    private AdvImportConfigPresenter configPresenter;
    @Inject
    private AdvImportConnectionsPresenter connectionsPresenter;
    @Inject
    private AdminMessages adminMessages;
    @Inject
    private AdvImportMessages advImportMessages;
    @Inject
    private PlaceController placeController;

    @Inject
    public ConfigurationListPresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(AdvImportPlace place)
    {
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // The child presenters are bound here and unbound in onUnbind, so their lifetime follows
        // this presenter's.
        configPresenter.bind();
        connectionsPresenter.bind();

        getDisplay().setTitle(adminMessages.synchronization());
        getDisplay().addTabDisplay(advImportMessages.configurations(), configPresenter.getDisplay(), "advImportConfig");
        getDisplay().addTabDisplay(advImportMessages.connections(), connectionsPresenter.getDisplay(), "advImportConns");
        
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
                // Selection events that arrive while this presenter is not bound are ignored.
                if(isBound())
                {
                    int selectedTab = event.getSelectedItem();
                    // Navigation happens only when the selection differs from the place's tab. If
                    // selectTabFromPlace(1) fires a selection of 1 while the place holds 1, no
                    // second goTo is issued.
                    if(selectedTab != getTabFromPlace())
                    {
                        // The new place is built from the tab the display reports as selected.
                        placeController.goTo(new AdvImportPlace(getDisplay().getSelectedTab()));
                    }
                }
            }
        }));
        
        // The initial sync runs after both handlers are registered, so the first view shows the
        // tab named by the current place.
        selectTabFromPlace();
    }

    @Override
    protected void onUnbind()
    {
        configPresenter.unbind();
        connectionsPresenter.unbind();
    }
    
    private int getTabFromPlace()
    {
        Place place = placeController.getWhere();
        if(place instanceof AdvImportPlace)
        {
            return ((AdvImportPlace) place).getTab();
        }
        // Any other place, including null, selects the first tab.
        return 0;
    }
    
    private void selectTabFromPlace()
    {
        getDisplay().selectTab(getTabFromPlace());
    }
}
