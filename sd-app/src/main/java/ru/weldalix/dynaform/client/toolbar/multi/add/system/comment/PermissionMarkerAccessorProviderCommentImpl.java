/*
 * Supplies the permission marker accessor for the add-comment toolbar action: a default accessor
 * for the marker CommentAdd, built anew on each get call.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.system.comment;

import ru.weldalix.dynaform.client.toolbar.multi.add.PermissionMarkerAccessorProvider;
import ru.weldalix.dynaform.client.toolbar.predicates.PermissionMarkerAccessor;
import ru.weldalix.dynaform.client.toolbar.predicates.PermissionMarkerDefaultAccessor;

public class PermissionMarkerAccessorProviderCommentImpl implements PermissionMarkerAccessorProvider<ToolBarActionAddComment> {
	
	@Override
	public PermissionMarkerAccessor get() {	
		return new PermissionMarkerDefaultAccessor("CommentAdd");
	}

}
