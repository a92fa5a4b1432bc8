/*
 * Dispatch action that carries a single UUID string and expects an empty result. The no-argument
 * constructor leaves the UUID null, and toString includes it.
 */
package ru.weldalix.sec.shared;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

public class DisconnectUserSessionAction implements Action<EmptyResult>
{
    private String uuid;

    @SuppressWarnings("unused")
    public DisconnectUserSessionAction()
    {
    }

    public DisconnectUserSessionAction(String uuid)
    {
        this.uuid = uuid;
    }

    public String getUUID()
    {
        return uuid;
    }

    @Override
    public String toString()
    {
        return "DisconnectUserSessionAction [uuid=" + uuid + "]";
    }

}
