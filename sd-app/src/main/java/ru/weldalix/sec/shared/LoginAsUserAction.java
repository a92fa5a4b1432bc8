/*
 * Dispatch action that carries one employee UUID and expects a StringResult; the no-argument
 * constructor leaves the UUID null.
 */
package ru.weldalix.sec.shared;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.general.StringResult;

public class LoginAsUserAction implements Action<StringResult>
{
    private String employeeUUID;

    public LoginAsUserAction()
    {
    }

    public LoginAsUserAction(String employeeUUID)
    {
        this.employeeUUID = employeeUUID;
    }

    public String getEmployeeUUID()
    {
        return employeeUUID;
    }

}
