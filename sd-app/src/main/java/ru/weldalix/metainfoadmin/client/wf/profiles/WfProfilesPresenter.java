/*
 * Admin tab for workflow profiles. The constructor hides the tab strip. Binding sets the title,
 * binds the content presenter, shows its view as the only tab and registers it as a child. init
 * ignores its place.
 */
package ru.weldalix.metainfoadmin.client.wf.profiles;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import ru.weldalix.admin.client.AdminMessages;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.BaseAdminTabPresenter;

public class WfProfilesPresenter extends BaseAdminTabPresenter<AdminTabDisplay> implements ActivityPresenter<WfProfilesPlace>
{
    @Inject
    AdminMessages messages;
    @Inject
    WfProfilesContentPresenter contentPresenter;

    @Inject
    public WfProfilesPresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        getDisplay().setTabsVisible(false);
    }

    @Override
    public void init(WfProfilesPlace place)
    {
        //ignore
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
        getDisplay().setTitle(messages.wfProfiles());
        // The content presenter is bound before its display is added, so its server request and
        // event subscriptions start together with the tab.
        contentPresenter.bind();
        getDisplay().addTabDisplay("", contentPresenter.getDisplay(), "wfProfilesContent");
        registerChildPresenter(contentPresenter);
    }

}
