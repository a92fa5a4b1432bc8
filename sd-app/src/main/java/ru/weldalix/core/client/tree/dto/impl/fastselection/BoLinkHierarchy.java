/*
 * Pairs a set of selected UUIDs with a set of indeterminate UUIDs, both supplied by the caller.
 */
package ru.weldalix.core.client.tree.dto.impl.fastselection;

import java.util.HashSet;
import java.util.Set;

public class BoLinkHierarchy
{
	final private HashSet<String> selectedUuids;
	final private HashSet<String> indeterminatedUuids;
	
	/**
	 * Stores the given sets directly, so changes made by the caller or through the getters are
	 * shared.
	 */
	public BoLinkHierarchy(HashSet<String> selectedUuids, HashSet<String> indeterminatedUuids)
	{
		this.selectedUuids = selectedUuids;
		this.indeterminatedUuids = indeterminatedUuids;
	}
	
	public Set<String> getIndeterminatedUuids()
	{
		return indeterminatedUuids;
	}
	
	public Set<String> getSelectedUuids()
	{
		return selectedUuids;
	}
	
}
