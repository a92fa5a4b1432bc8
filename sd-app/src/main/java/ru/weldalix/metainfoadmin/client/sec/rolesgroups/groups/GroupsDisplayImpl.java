/*
 * Table view for the security group list: the shared security item table with an extra groups
 * style on its outer container.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups;

import javax.inject.Inject;

import ru.weldalix.core.client.CellTableWithRowsId;
import ru.weldalix.core.client.styles.TasksCellTableResources;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.SecItemsDisplayImpl;

public class GroupsDisplayImpl extends SecItemsDisplayImpl<Group>
{
	@Inject
	public GroupsDisplayImpl (CellTableWithRowsId<Group, TasksCellTableResources> table)
	{
		super(table);
	}

	@Override
	protected void fillWidgets()
	{
		super.fillWidgets();
        // Runs after the base fill, then adds the groups style to the outer container.
        outer.addStyleName(WidgetResources.INSTANCE.all().groups());
	}
}
