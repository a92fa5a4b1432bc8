/*
 * Lists all security groups in a table with edit and delete icon columns and an add button.
 * Binding registers for the group added, edited and deleted events, builds the toolbar and
 * columns, then loads the list. Every one of those events reloads the whole list from the server,
 * not just the changed row.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups;

import com.google.gwt.event.shared.EventBus;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfoadmin.client.MGinjector;
import ru.weldalix.metainfoadmin.client.sec.SecDomainCommandParam;
import ru.weldalix.metainfoadmin.client.sec.SecMessages;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.SecItemsDisplay;

public class GroupsPresenter extends BasicPresenter<SecItemsDisplay<Group>> 
	implements GroupAddedHandler, GroupEditedHandler, GroupDeletedHandler
{
	@Inject MetainfoModificationServiceAsync metainfoModificationService;
	@Inject AdminMetainfoServiceAsync adminMetainfoService;
	@Inject CommandFactory commandFactory;
	@Inject SecMessages messages;
	@Inject ButtonFactory buttonFactory;
	@Inject MGinjector injector;

	/**
	 * Field initialisers run right after the super constructor stores the display, so getDisplay()
	 * already works here.
	 */
	private final ToolBarDisplayMediator toolBar =
        new ToolBarDisplayMediator<>(getDisplay().getToolBar());
	
	@Inject
	public GroupsPresenter(SecItemsDisplay<Group> display, EventBus eventBus)
	{
		super(display, eventBus);
		getDisplay().getToolBar().compactAndPutUp();
	}
	
	@Override
	public void onGroupAdded()
	{
		// Reloads the full list so the new group appears.
		refreshDisplay();
	}

	@Override
	public void onGroupDeleted()
	{
		refreshDisplay();
	}

	@Override
	public void onGroupEdited(Group result)
	{
		refreshDisplay();
	}

	@Override
	public void refreshDisplay()
	{
		// Replaces the table contents with the server's current group list. For three groups, the
		// row count becomes 3, the visible range becomes 0 to 3, and the rows are written from
		// index 0.
		adminMetainfoService.getSecurityGroups(new BasicCallback<List<Group>>(getDisplay())
		{

			@Override
			protected void handleSuccess(List<Group> groups)
			{
				// With no groups, only the visible range collapses to zero rows.
				if (groups.isEmpty())
                    GroupsPresenter.this.getDisplay().getTable().setVisibleRange(0, 0);
				else
				{
					GroupsPresenter.this.getDisplay().getTable().setRowCount(groups.size());
					GroupsPresenter.this.getDisplay().getTable().setVisibleRange(0, groups.size());
					GroupsPresenter.this.getDisplay().getTable().setRowData(0, groups);
				}
			}
			
		});
	}
	
	@Override
	protected void onBind()
	{
		// Handlers are registered before the first load, so events that arrive afterwards trigger
		// a reload.
		registerHandler(eventBus.addHandler(GroupAddedEvent.getType(), this));
		registerHandler(eventBus.addHandler(GroupEditedEvent.getType(), this));
		registerHandler(eventBus.addHandler(GroupDeletedEvent.getType(), this));

		initToolBar();
		bindColumns();
		// The first load happens only after the columns exist, so the rows render into a complete
		// table.
		refreshDisplay();
	}

	@Override
	protected void onUnbind()
	{
	}

	private void bindColumns()
	{
		getDisplay().addTitleColumn();
		// Edit and delete icons are wired to commands by their codes, with an empty parameter.
		getDisplay().addMultiImageColumn("secDialogEditGroup", commandFactory.create("secDialogEditGroup",
		        new SecDomainCommandParam(null, null, null)));
		getDisplay().addMultiImageColumn("secDialogDeleteGroup", commandFactory.create("secDialogDeleteGroup",
		        new SecDomainCommandParam(null, null, null)));
	}

	private void initToolBar()
	{
        // The add button opens the add dialog through the "secDialogAddGroup" command code.
        toolBar.add(buttonFactory.create("add", messages.addGroup(),
            "secDialogAddGroup", new CommandParam(null, null)));
		toolBar.bind();
	}
}
