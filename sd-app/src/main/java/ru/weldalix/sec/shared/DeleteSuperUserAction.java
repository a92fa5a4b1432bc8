/*
 * Dispatch action that carries one superuser login and expects an empty result; the no-argument
 * constructor leaves the login null.
 */
package ru.weldalix.sec.shared;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

public class DeleteSuperUserAction implements Action<EmptyResult>
{
    String login;

    @SuppressWarnings("unused")
    public DeleteSuperUserAction()
    {
    }

    public DeleteSuperUserAction(String login)
    {
        this.login = login;
    }

    public String getLogin()
    {
        return login;
    }

}
