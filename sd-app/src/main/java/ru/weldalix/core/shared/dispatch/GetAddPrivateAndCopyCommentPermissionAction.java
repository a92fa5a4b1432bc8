/*
 * Request sent through the GWT dispatch layer with a list of source UUIDs, answered by
 * GetAddPrivateAndCopyCommentPermissionResult.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;
import java.util.Collection;

import net.customware.gwt.dispatch.shared.Action;

public class GetAddPrivateAndCopyCommentPermissionAction implements Action<GetAddPrivateAndCopyCommentPermissionResult>
{

	private ArrayList<String> sourceUUIDs;

	public GetAddPrivateAndCopyCommentPermissionAction()
	{}

	public GetAddPrivateAndCopyCommentPermissionAction(Collection<String> sourceUUIDs)
	{
		// Copies the collection, so later changes by the caller don't reach this request; a null
		// argument throws.
		this.sourceUUIDs = new ArrayList<String>(sourceUUIDs);
	}

	public Collection<String> getSourceUUIDs()
	{
		return sourceUUIDs;
	}
}
