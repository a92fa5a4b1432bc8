/*
 * Request holding one action UUID, answered by CheckTakeResponsiblePermissionResponse, with
 * toString rendering that UUID as text.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

public class CheckTakeResponsiblePermissionAction implements Action<CheckTakeResponsiblePermissionResponse>{

	/**
	 * Stays null when the no-argument constructor is used.
	 */
	private String actionUuid;

	public CheckTakeResponsiblePermissionAction()
	{
	}

	public CheckTakeResponsiblePermissionAction(String actionUuid)
	{
		this.actionUuid = actionUuid;
	}

	public String getActionUuid()
	{
		return actionUuid;
	}

	@Override
	public String toString()
	{
		return "CheckTakeResponsiblePermissionAction [actionUuid=" + actionUuid + "]";
	}



}
