/*
 * Returns the comment class FQN. The Gin module binds this as the singleton provider for the
 * add-comment toolbar action.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.system.comment;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.dynaform.client.toolbar.multi.add.system.AddSystemObjectFqnProvider;
import ru.weldalix.metainfo.shared.ClassFqn;

public class AddCommentFqnProviderImpl implements AddSystemObjectFqnProvider<ToolBarActionAddComment> {
	
	@Override
	public ClassFqn get() {	
		return Constants.Comment.FQN;
	}
}
