/*
 * Dispatch action that asks for the reindex status of one ClassFqn; it shares
 * ReindexActionResponse with ReindexAction, so both answers are a single boolean.
 */
package ru.weldalix.fts.shared;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

public class ReindexStatusAction implements Action<ReindexActionResponse>
{
	private ClassFqn fqn;

	public ReindexStatusAction(ClassFqn fqn)
	{
		this.fqn = fqn;
	}
	
	@SuppressWarnings("unused")
	protected ReindexStatusAction()
	{	
	}
	
	public ClassFqn getFqn()
	{
		return fqn;
	}

	@Override
	public String toString()
	{
		return "ReindexStatusAction [fqn=" + fqn + "]";
	}
}
