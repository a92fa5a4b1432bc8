/*
 * Dispatch result that holds a list of GwtTimeZone values; getTimeZones returns the stored list
 * itself, so callers share it, and the package-private no-argument constructor leaves it null.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.personalsettings.GwtTimeZone;

public class GetGwtTimeZonesResult implements Result
{
    private ArrayList<GwtTimeZone> timeZones;

    public GetGwtTimeZonesResult(ArrayList<GwtTimeZone> timeZones)
    {
        this.timeZones = timeZones;
    }

    // for GWT
    GetGwtTimeZonesResult()
    {
        super();
    }

    /**
     * @return Returns the timeZones.
     */
    public ArrayList<GwtTimeZone> getTimeZones()
    {
        return timeZones;
    }
}
