/*
 * Admin tab page for a single role. init stores the place, and onBind embeds RoleInfoPresenter's
 * display as the only tab. onBind then gets the role either straight from the place or by loading
 * it by code. haveRole hands the role to the info presenter, binds it and the back link, and sets
 * the page title. Edit events retitle the page. Unbinding also unbinds the info presenter.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ResourceCallback;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;
import ru.weldalix.metainfoadmin.client.sec.SecMessages;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.SecurityPlace;

/**
 * Страница доступа для роли
 * 
 */
public class RolePresenter extends AdminTabPresenter implements ActivityPresenter<RolePlace>, RoleEditedHandler
{
    @Inject AdminMetainfoServiceAsync metainfoService;
    @Inject MetainfoModificationServiceAsync metainfoModificationService;
    @Inject SecMessages messages;
    @Inject protected CommonMessages cmessages;
    @Inject RoleInfoPresenter infoPresenter;

    private Role role;
    private RolePlace place;

    @Inject
    public RolePresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        // Tabs are hidden because the page holds only the single info tab.
        getDisplay().setTabsVisible(false);
    }

    @Override
    public void init(RolePlace place)
    {
        this.place = place;
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    public void onRoleEdited(Role role)
    {
        this.role = role;
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        // Until haveRole runs, the role is null and the title is left as it is.
        if (null == role)
        {
            return;
        }
        getDisplay().setTitle(role.getTitle());
        getDisplay().refresh();
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        registerHandler(eventBus.addHandler(RoleEditedEvent.getType(), this));
        getDisplay().addTabDisplay("", infoPresenter.getDisplay(), "SecRole");
        // A place created from a Role object already carries it, so no request is made. A place
        // parsed from a URL token has only the code, so the role is fetched by that code.
        if (null != place.getRole())
        {
            haveRole(place.getRole());
        }
        else
        {
            metainfoService.getSecurityRole(place.getCode(), new ResourceCallback<Role>(getDisplay(), cmessages)
            {
                @Override
                protected void handleSuccess(Role role)
                {
                    haveRole(role);
                }
            });
        }
    }

    @Override
    protected void onUnbind()
    {
        if (infoPresenter != null)
        {
            infoPresenter.unbind();
        }
    }

    /**
     * The info presenter needs its role set by init before bind, because its onBind reads it
     * immediately. The back link leads to the security place opened with the "SecRoles" token.
     */
    private void haveRole(Role role)
    {
        this.role = role;
        infoPresenter.init(role);
        infoPresenter.bind();
        prevPageLinkPresenter.bind(messages.backToRoles(), new SecurityPlace("SecRoles"));
        refreshDisplay();
    }
}
