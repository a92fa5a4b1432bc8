/*
 * Hides the add-comment action only when the object's "editComments" permission is explicitly
 * false.
 */
package ru.weldalix.dynaform.client.toolbar.predicates;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.toolbar.ObjectChecker;
import ru.weldalix.dynaform.client.toolbar.multi.add.system.comment.ToolBarActionAddComment;

public class StateSettingForCommentsPredicate implements ObjectChecker<ToolBarActionAddComment>
{

	@Override
	public boolean apply(DtObject input)
	{
		Boolean stateSetting = input.hasPermission("editComments");
		// A null answer counts as allowed.
		return null == stateSetting ? true : stateSetting;
	}

}
