/*
 * Dispatch action that carries a login, a password and a createUser flag, and expects an empty
 * result. The protected no-argument constructor leaves the login and password null and the flag
 * false.
 */
package ru.weldalix.sec.shared;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

public class EditSuperUserAction implements Action<EmptyResult>
{
    private String login;

    private String password;

    private boolean createUser;

    public EditSuperUserAction(String login, String password, boolean createUser)
    {
        this.createUser = createUser;
        this.login = login;
        this.password = password;
    }

    protected EditSuperUserAction()
    {
    }

    public String getLogin()
    {
        return login;
    }

    public String getPassword()
    {
        return password;
    }

    public boolean isCreateUser()
    {
        return createUser;
    }

}
