/*
 * Dispatch result that holds a list of strings; getUnits returns the stored list itself, and it is
 * null after the no-argument constructor.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;
import java.util.List;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.commons.shared.utils.CollectionUtils;

public class GetNamingHelpResponse implements Result
{
    private ArrayList<String> units;

    public GetNamingHelpResponse()
    {}

    public GetNamingHelpResponse(List<String> units)
    {
        // The field is typed ArrayList, so the incoming List goes through
        // CollectionUtils.asArrayList before it is stored.
        this.units = CollectionUtils.asArrayList(units);
    }

    public List<String> getUnits()
    {
        return units;
    }

}
