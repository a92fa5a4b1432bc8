/*
 * Shows a single security group as an admin tab page, with the group's details in one embedded tab
 * and a link back to the security page. init must run before bind, because onBind reads the stored
 * place. The group comes from the place when present; otherwise it is loaded by the place's code.
 * Once the group is known, haveGroup sets it up, and a later GroupEditedEvent replaces it and
 * retitles the page.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ResourceCallback;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;
import ru.weldalix.metainfoadmin.client.sec.SecMessages;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.SecurityPlace;

public class GroupPresenter extends AdminTabPresenter
		implements ActivityPresenter<GroupPlace>, GroupEditedHandler
{
	@Inject AdminMetainfoServiceAsync metainfoService;
	@Inject MetainfoModificationServiceAsync metainfoModificationService;
	@Inject SecMessages messages;
	protected @Inject CommonMessages cmessages;
	@Inject GroupInfoPresenter groupInfoPresenter;
	@Inject SecurityPlace securityPlace;
	private Group group;
	private GroupPlace place;
	
	@Inject
	public GroupPresenter(AdminTabDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
		// The page hosts one embedded display, so the tab strip is hidden.
		getDisplay().setTabsVisible(false);
	}
	
	@Override
	public void init(GroupPlace place)
	{
		this.place = place;
	}

	@Override
	public String mayStop()
	{
		// Returns no message.
		return null;
	}

	@Override
	public void onGroupEdited(Group group)
	{
		// Takes the group carried by the event as the current one, so the title reflects the
		// edited version.
		this.group = group;
		refreshDisplay();
	}
	

	@Override
	public void refreshDisplay()
	{
		// Until haveGroup or an edit event sets the group, there is nothing to show, so a refresh
		// is skipped.
		if (null == group)
			return;
		
		getDisplay().setTitle(group.getTitle());
		getDisplay().refresh();
	}

	@Override
	protected void onBind()
	{
		super.onBind();
		registerHandler(eventBus.addHandler(GroupEditedEvent.getType(), this));
		
		// The details display is added with an empty tab title before the group is known and is
		// filled later in haveGroup.
		getDisplay().addTabDisplay("", groupInfoPresenter.getDisplay(), "SecGroup");
		
		if (null != place.getGroup())
			haveGroup(place.getGroup());
		else
		{
			// The place carries only a code here, so the group is fetched and the rest of setup
			// waits for the reply.
			metainfoService.getSecurityGroup(place.getCode(), new ResourceCallback<Group>(getDisplay(), cmessages)
			{

				@Override
				protected void handleSuccess(Group group)
				{
					haveGroup(group);
				}
				
			});
		}
	}
	
	@Override
	protected void onUnbind()
	{
		if (groupInfoPresenter != null)
			groupInfoPresenter.unbind();
	}

	private void haveGroup(Group group)
	{
		this.group = group;
		// The details presenter must be initialised with the group before it is bound.
		groupInfoPresenter.init(group);
		groupInfoPresenter.bind();
        prevPageLinkPresenter.bind(messages.backToUserGroups(), securityPlace);
		refreshDisplay();
	}
}
