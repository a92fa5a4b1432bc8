/*
 * Request for the selection state of a selection tree: the nodes the user has opened, the
 * selection changes made so far, and flags. Fields shared with other tree requests (target class,
 * UUID, attribute class and code, properties, permitted types) go to the
 * AbstractGetDtoTreeSelectionStateAction constructor; this class keeps only the tree-specific
 * part. The reply is GetDtObjectTreeSelectionStateResponse.
 */
package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashSet;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Получение данных, описывающих состояние дерева выбора
 */
public class GetDtObjectTreeSelectionStateAction
		extends AbstractGetDtoTreeSelectionStateAction<GetDtObjectTreeSelectionStateResponse>
{
	private HashSet<String> openedNodes;
	private ArrayList<FastSelectionDtObjectTreeSelectionChange> selectionChanges;
	private boolean attrValuesExcluded;
	/**
	 * Set only by the constructor, as no setter exists for it.
	 */
	private boolean defaultValueOverriden = false;

	public GetDtObjectTreeSelectionStateAction(
			ClassFqn targetFqn, 
			HashSet<String> openedNodes, 
			ArrayList<FastSelectionDtObjectTreeSelectionChange> selectionChanges, 
			String uuid, 
			ClassFqn attrClassFqn, 
			String attrCode,
			IProperties properties,
			HashSet<ClassFqn> permittedTypes, 
			boolean attrValuesExcluded,
			boolean defaultValueOverriden)
	{
		super(targetFqn, uuid, attrClassFqn, attrCode, properties, permittedTypes);
		
		this.openedNodes = openedNodes;
		// Selection changes are copied into a new list, while openedNodes is kept by reference, so
		// only the caller's node set can still change the request; a null selectionChanges throws.
		this.selectionChanges = Lists.newArrayList(selectionChanges);
		this.attrValuesExcluded = attrValuesExcluded;
		this.defaultValueOverriden = defaultValueOverriden;
	}

	@SuppressWarnings("unused")
	protected GetDtObjectTreeSelectionStateAction()
	{
		// For use by GWT serialization only
	}

	
	public boolean areAttrValuesExcluded()
	{
		return attrValuesExcluded;
	}
	
	public HashSet<String> getOpenedNodes()
	{
		return openedNodes;
	}
	
	public ArrayList<FastSelectionDtObjectTreeSelectionChange> getSelectionChanges()
	{
		return selectionChanges;
	}
	
	public boolean isDefaultValueOverriden()
	{
		return defaultValueOverriden;
	}
	
	/**
	 * The only flag here that can change after construction.
	 */
	public void setAttrValuesExcluded(boolean attrValuesExcluded)
	{
		this.attrValuesExcluded = attrValuesExcluded;
	}
}
