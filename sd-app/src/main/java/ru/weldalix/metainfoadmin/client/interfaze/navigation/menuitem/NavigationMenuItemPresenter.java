/*
 * Shows one navigation menu item as an admin tab with a title, a back link to the navigation
 * settings and a child attributes presenter placed in a display holder. init takes the item code
 * from the place and builds the context at once when the place already carries the menu item.
 * Otherwise onBind fetches the navigation settings by code and builds the context in the callback.
 * Either way, hasContext then wires in the attributes presenter. A MenuItemChangedEvent on the
 * event bus re-runs refreshDisplay so the title follows the item. init must run before onBind,
 * because onBind reads code and context.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.menuitem;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.navigationsettings.dispatch.GetNavigationMenuItemAction;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;
import ru.weldalix.metainfoadmin.client.interfaze.InterfaceSettingsPlace;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.NavigationMenuItemPlace;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.NavigationSettingsMessages;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.MenuItemChangedEvent;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.MenuItemChangedHandler;

/**
 * Contains NavigationMenuItemAttributesPresenter on page, reads menu item in request
 */
public class NavigationMenuItemPresenter extends AdminTabPresenter
    implements ActivityPresenter<NavigationMenuItemPlace>, MenuItemChangedHandler
{
    @Inject
    private NavigationSettingsMessages messages;
    @Inject
    private DispatchAsync dispatch;
    @Inject
    private NavigationMenuItemAttributesPresenter attributesPresenter;
    @Inject
    private DisplayHolder displayHolder;
    /**
     * Menu item together with its settings. It stays null until init finds the item in the place
     * or the request in onBind completes, and refreshDisplay skips the title while it is null.
     */
    private NavigationMenuItemContext context;
    /**
     * Item code taken from the place. It is used to request the settings and then to find this
     * item in them.
     */
    private String code;

    /**
     * Creates new presenter.
     * @param display - display
     * @param eventBus - event bus
     */
    @Inject
    public NavigationMenuItemPresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(NavigationMenuItemPlace place)
    {
        code = place.getCode();
        // When the place has no item, context stays null and onBind loads it by code instead.
        if (place.getMenuItem() != null)
        {
            context = new NavigationMenuItemContext(place.getMenuItem(), place.getSettings());
        }
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    public void onMenuItemChanged(MenuItemChangedEvent event)
    {
        // The event itself is not inspected; the title is simply rebuilt from the current context.
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        if (context != null)
        {
            // The title is built from the item's own title, so it can only be set once a context
            // exists.
            getDisplay().setTitle(messages.menuElementWithTitle(context.getItem().getTitle()));
        }
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        registerHandler(eventBus.addHandler(MenuItemChangedEvent.getType(), this));
        // The holder becomes the tab content before hasContext puts the attributes display into
        // it.
        display.addTabDisplay("", displayHolder, "MenuItem");
        prevPageLinkPresenter.bind(messages.toTopMenuElements(), new InterfaceSettingsPlace("navigation"));

        if (context == null)
        {
            // Fetches the whole navigation settings for the code, and findMenuItem then picks this
            // item out of them.
            dispatch.execute(new GetNavigationMenuItemAction(code),
                    new BasicCallback<SimpleResult<NavigationSettings>>(getDisplay())
                    {
                        @Override
                        protected void handleSuccess(SimpleResult<NavigationSettings> response)
                        {
                            super.handleSuccess(response);
                            context = new NavigationMenuItemContext(
                                    response.get().findMenuItem(code), response.get());
                            hasContext();
                            // Refreshes again so that the title, skipped while context was null,
                            // now shows the loaded item.
                            refreshDisplay();
                        }
                    });
        }
        else
        {
            // The context came from the place, so the child can be shown at once without a
            // request.
            hasContext();
        }

    }

    /**
     * Initialises the attributes presenter with the context, registers it as a child, puts its
     * display into the holder and reveals it. It needs context to be set first.
     */
    private void hasContext()
    {
        attributesPresenter.init(context);
        registerChildPresenter(attributesPresenter);
        displayHolder.add(attributesPresenter.getDisplay());
        attributesPresenter.revealDisplay();
    }

}
