/*
 * Reply describing a selection tree: three sets of visible node identifiers (fully selected,
 * partially selected, childless), the selected value as objects, titles of values whose types are
 * not permitted, a message and an empty flag. Everything is set in the constructor and read
 * through getters; there are no setters.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;
import java.util.HashSet;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.dto.DtObject;

public class GetDtObjectTreeSelectionStateResponse implements Result
{
	private HashSet<String> fullySelectedVisibleNodes;
	private HashSet<String> partiallySelectedVisibleNodes;
	private HashSet<String> childlessVisibleNodes;
	private ArrayList<DtObject> treeValue;
	private ArrayList<String> titlesOfValuesOfNotPermittedTypes;
	private String treeValueMessage;
	/**
	 * Reported as given by isEmpty, which doesn't look at the collections.
	 */
	private boolean empty;

	public GetDtObjectTreeSelectionStateResponse(
			HashSet<String> fullySelectedVisibleNodes, 
			HashSet<String> partiallySelectedVisibleNodes, 
			HashSet<String> childlessVisibleNodes, 
			ArrayList<String> titlesOfValuesOfnotPermittedTypes, 
			ArrayList<DtObject> treeValue,
			String treeValueMessage,
			boolean empty)
	{
		// Every collection is stored by reference, not copied, so the getters hand out the same
		// sets and lists the constructor's caller passed in.
		this.fullySelectedVisibleNodes = fullySelectedVisibleNodes;
		this.partiallySelectedVisibleNodes = partiallySelectedVisibleNodes;
		this.childlessVisibleNodes = childlessVisibleNodes;
		// In the constructor the titles come fourth and the tree value fifth, the reverse of the
		// field order.
		this.titlesOfValuesOfNotPermittedTypes = titlesOfValuesOfnotPermittedTypes;
		this.treeValue = treeValue;
		this.treeValueMessage = treeValueMessage;
		this.empty = empty;
	}
	
	/**
	 * All fields stay null and empty stays false when this constructor is used.
	 */
	@SuppressWarnings("unused")
	protected GetDtObjectTreeSelectionStateResponse()
	{
		// For use by GWT serialization only
	}
	

	public HashSet<String> getChildlessVisibleNodes()
	{
		return childlessVisibleNodes;
	}

	public HashSet<String> getFullySelectedVisibleNodes()
	{
		return fullySelectedVisibleNodes;
	}

	public HashSet<String> getPartiallySelectedVisibleNodes()
	{
		return partiallySelectedVisibleNodes;
	}

	public ArrayList<String> getTitlesOfValuesOfNotPermittedTypes()
	{
		return titlesOfValuesOfNotPermittedTypes;
	}

	public ArrayList<DtObject> getTreeValue()
	{
		return treeValue;
	}
	
	public String getTreeValueMessage()
	{
		return treeValueMessage;
	}
	
	public boolean isEmpty()
	{
		return empty;
	}
}
