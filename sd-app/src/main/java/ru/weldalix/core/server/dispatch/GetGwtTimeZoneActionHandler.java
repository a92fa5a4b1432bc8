/*
 * Returns the JSON time zone description from GwtTimeZones for the action's time zone ID, wrapped
 * in a StringResult, without opening a transaction.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;
import net.customware.gwt.dispatch.shared.general.StringResult;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.common.GwtTimeZones;
import ru.weldalix.core.shared.dispatch.GetGwtTimeZoneAction;

/**
 * {@link ActionHandler} для {@link GetGwtTimeZoneAction}.
 *
 */
@Component
public class GetGwtTimeZoneActionHandler extends AbstractActionHandler<GetGwtTimeZoneAction, StringResult>
{
    @Inject
    GwtTimeZones gwtTimeZones;

    public GetGwtTimeZoneActionHandler()
    {
        // Supplies the action type the base handler reports, which the dispatcher uses to route
        // GetGwtTimeZoneAction here.
        super(GetGwtTimeZoneAction.class);
    }

    @Override
    public StringResult execute(GetGwtTimeZoneAction action, ExecutionContext context)
            throws DispatchException
    {
    	// The ID is passed through unchanged, and whatever string comes back is wrapped as is.
    	final String jSonGwtTimeZoneInfo = gwtTimeZones.getJSonGwtTimeZoneInfo(action.getTimeZoneID());
		return new StringResult(jSonGwtTimeZoneInfo);
    }


}
