/*
 * Asks for the role with the given code to be deleted. The reply is a RoleUsageResponse rather
 * than an empty result.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Удаление роли
 * 
 */
public class DelSecurityRoleAction implements Action<RoleUsageResponse>
{

	public DelSecurityRoleAction()
	{
	}

	/**
	 * Конструктор
	 *
	 * @param role код удаляемой роли
	 */
	public DelSecurityRoleAction(String role)
	{
		this.role = role;
	}

	public String getRole()
	{
		return role;
	}

	private String role;
}
