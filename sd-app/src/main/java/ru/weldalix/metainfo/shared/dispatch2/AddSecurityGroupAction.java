/*
 * Request to add a security group. All of its state lives in SecurityGroupActionBase, and these
 * constructors only forward to it.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.HashSet;

public class AddSecurityGroupAction extends SecurityGroupActionBase
{
	@SuppressWarnings("unused")
	public AddSecurityGroupAction()
	{
		// пустой конструктор для GWT RPC
	}

	public AddSecurityGroupAction(String title, HashSet<String> employees, HashSet<String> ous, HashSet<String> teams)
	{
		super(title, employees, ous, teams);
	}

    /**
     * Creates a group with only a title; the member sets are left to the base class.
     */
    public AddSecurityGroupAction(String title)
    {
	    super(title);
    }
}
