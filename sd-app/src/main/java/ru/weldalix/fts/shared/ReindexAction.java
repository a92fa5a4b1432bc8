/*
 * Dispatch action that requests a reindex for one metaclass, given by its ClassFqn; the server
 * answers with a ReindexActionResponse.
 */
package ru.weldalix.fts.shared;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

public class ReindexAction implements Action<ReindexActionResponse>
{
	private ClassFqn fqn;

	public ReindexAction(ClassFqn fqn)
	{
		this.fqn = fqn;
	}
	
	@SuppressWarnings("unused")
	protected ReindexAction()
	{	
	}
	
	public ClassFqn getFqn()
	{
		return fqn;
	}

	@Override
	public String toString()
	{
		return "ReindexAction [fqn=" + fqn + "]";
	}
}
