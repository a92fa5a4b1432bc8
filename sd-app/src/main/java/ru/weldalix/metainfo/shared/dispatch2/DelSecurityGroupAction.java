/*
 * Asks for the security group with the given code to be deleted and expects an EmptyResult.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

/**
 * Удаление группы
 * 
 */
public class DelSecurityGroupAction implements Action<EmptyResult>
{
	/**
	 * No-argument constructor used for serialization, which leaves group null.
	 */
	public DelSecurityGroupAction()
	{

	}

	/**
	 * Конструктор
	 * 
	 * @param group код удаляемой группы
	 */
	public DelSecurityGroupAction(String group)
	{
		this.group = group;
	}

	public String getGroup()
	{
		return group;
	}

	private String group;
}
