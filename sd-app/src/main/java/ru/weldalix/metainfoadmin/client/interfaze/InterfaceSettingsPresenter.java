/*
 * Builds the tabbed interface settings page: a settings tab backed by the container presenter and,
 * when the config flag allows, a navigation tab. Tab selection and the current place are kept in
 * step both ways. A place parameter change selects the matching tab, and a tab click navigates to
 * a new place carrying that tab's code.
 */
package ru.weldalix.metainfoadmin.client.interfaze;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;

import ru.weldalix.admin.client.AdminMessages;
import ru.weldalix.core.client.ContextPresenterFactory;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.TabIconsPresenter;
import ru.weldalix.core.client.TitledTabDisplay;
import ru.weldalix.core.client.activity.PlacePrametersChangeEvent;
import ru.weldalix.core.client.activity.PlacePrametersChangeHandler;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfoadmin.client.AbstractPlaceTabPresenter;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.NavigationSettingsPresenter;

public class InterfaceSettingsPresenter extends AbstractPlaceTabPresenter<TitledTabDisplay, InterfaceSettingsPlace>
{
    
    @Inject
    private ContextPresenterFactory<InterfaceSettingsPlace, InterfaceSettingsContainerPresenter> containerPresenterFactory;
    
    @Inject
    private AdminMessages messages;

    @Inject
    private NavigationSettingsPresenter navigation;

    @Inject
    private InterfaceSettingsPresenterSettings config;

    private TabIconsPresenter tabIconsPresenter;

    private InterfaceSettingsPlace place;

    @Inject
    public InterfaceSettingsPresenter(TitledTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(InterfaceSettingsPlace place)
    {
        // initTabs builds the container presenter from this place, so it must be set first.
        this.place = place;
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Inject
    public void setTabIconsPresenter(CoreGinjector.TabIconsPresenterFactory tabIconsPresenterFactory,
            CoreGinjector.PageNameProviderFactory pageNameProviderFactory)
    {
        // Method injection runs after the constructor, so the display is ready; the icons
        // presenter is registered as a child only in onBind.
        this.tabIconsPresenter = tabIconsPresenterFactory.create(getDisplay().getTabIconsPanel(), TabIconsPresenter.From.ADMIN, pageNameProviderFactory.create(getDisplay()));
    }

    @Override
    protected void initTabs(final AsyncCallback<Void> callback)
    {
        Presenter interfaze = containerPresenterFactory.create(place); 
        // The third argument is the tab code a place carries; the navigation tab uses navigation.
        addTab(messages.interfaze(), interfaze, "settings");
        if(config.isWithNavigation()) {
            addTab(messages.navigation(), navigation, "navigation");
        }
        callback.onSuccess(null);
        // Later place parameter changes reselect the tab, for example after back navigation.
        registerHandler(eventBus.addHandler(PlacePrametersChangeEvent.getType(),
                new PlacePrametersChangeHandler()
                {
                    @Override
                    public void onPlacePrametersChanged(PlacePrametersChangeEvent event)
                    {
                        selectTabFromPlace();
                    }
                }));

        
        registerHandler(display.addSelectionHandler(new SelectionHandler<Integer>()
        {

            public void onSelection(SelectionEvent<Integer> event)
            {
                // Selections that arrive while unbound are ignored.
                if (isBound())
                {
                    Integer nextTab = event.getSelectedItem();

                    // Navigating only when the tab differs from the place keeps the reselect
                    // caused by the resulting place change from starting another goTo.
                    if (nextTab != getTabFromPlace())
                    {
                        placeController.goTo(new InterfaceSettingsPlace(tabs.get(display
                                .getSelectedTab())));
                    }
                }
            }
        }));
        
        // Selects the tab named by the initial place once all tabs exist.
        selectTabFromPlace();
    }
    

    
    @Override
    protected void onBind()
    {
        super.onBind();
        
        registerChildPresenter(tabIconsPresenter);
        // The title names navigation only when that tab is shown.
        display.setTitle(config.isWithNavigation() ? messages.interfaceAndNavigation() : messages.interfaze());
    }
}
