/*
 * Dispatch action that carries one time-zone ID string and is answered with a StringResult; the ID
 * is stored as given and is null after the protected constructor.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.general.StringResult;

public class GetGwtTimeZoneAction implements Action<StringResult>
{
    private String tzid;

    public GetGwtTimeZoneAction(String timeZoneID)
    {
        tzid = timeZoneID;
    }

    // for GWT
    protected GetGwtTimeZoneAction()
    {
        super();
    }

    public String getTimeZoneID()
    {
        return tzid;
    }
}
