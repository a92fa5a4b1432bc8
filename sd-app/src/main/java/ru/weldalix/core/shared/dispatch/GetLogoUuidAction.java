/*
 * Dispatch action that carries a person string and an admin-mode flag and is answered with a
 * SimpleResult of String; the no-argument constructor leaves person null and the flag false.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

public class GetLogoUuidAction implements Action<SimpleResult<String>>
{
    private boolean isAdminMode;
    private String person;

    public GetLogoUuidAction()
    {
        super();
    }

    public GetLogoUuidAction(String person, boolean isAdminMode)
    {
        this.person = person;
        this.isAdminMode = isAdminMode;
    }

    public String getPerson()
    {
        return person;
    }

    public boolean isAdminMode()
    {
        return isAdminMode;
    }

}
