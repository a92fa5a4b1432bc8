package ru.weldalix.advimport.client.admin.connections.commands;

/**
 * Command mappings.
 *
 */
public interface AdvIConnectionCommandCode
{
	/**
	 * deleteAdvImportConnection
	 */
	String DELETE = "deleteAdvImportConnection";

	/**
	 * editAdvImportConnection
	 */
	String EDIT = "editAdvImportConnection";

	/**
	 * addAdvImportConnection
	 */
	String ADD = "addAdvImportConnection";

	/**
	 * changePassword
	 */
	String CHANGE_PASSWORD = "changePassword";

}
