/*
 * Dispatch result carrying one boolean status for reindex actions; the package-private no-arg
 * constructor serves GWT serialization.
 */
package ru.weldalix.fts.shared;

import net.customware.gwt.dispatch.shared.Result;

public class ReindexActionResponse implements Result
{
	private boolean reindexStatus;

	public ReindexActionResponse(boolean reindexStatus) 
	{
		this.reindexStatus = reindexStatus;
	}
	
	@SuppressWarnings("unused")
	ReindexActionResponse()
	{
	}
	
	public boolean getStatus()
	{
		return this.reindexStatus;
	}
}
