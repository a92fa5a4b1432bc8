/*
 * Request that unbinds the filtered tree identified by its attribute key. Its SimpleResult<Void>
 * response carries no value.
 */
package ru.weldalix.core.shared.dispatch.tree;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Действие отвязки фильтрованного дерева
 * 
 */
public class UnbindFilteredTreeAction implements Action<SimpleResult<Void>>
{
	
	/**
	 * uuid дерева
	 */
	private String attributeFqn;
	
	public UnbindFilteredTreeAction(String attributeFqn)
	{
		this.attributeFqn = attributeFqn;
	}
	
	protected UnbindFilteredTreeAction()
	{
		super();
	}

	public String getAttributeFqn()
	{
		return attributeFqn;
	}

}
