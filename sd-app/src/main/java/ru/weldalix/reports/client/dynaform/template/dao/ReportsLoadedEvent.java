/*
 * Event that carries the list of report instances just loaded. dispatch hands the event to each
 * handler's onReportsLoaded. The list reference is kept as given.
 */
package ru.weldalix.reports.client.dynaform.template.dao;

import com.google.gwt.event.shared.GwtEvent;

import java.util.List;

import ru.weldalix.core.shared.dto.SimpleDtObject;

public class ReportsLoadedEvent extends GwtEvent<ReportsLoadedEventHandler> {
    public static GwtEvent.Type<ReportsLoadedEventHandler> getType() {
        return TYPE;
    }

    /**
     * One Type shared by every event of this kind, so handlers registered under getType() receive
     * them.
     */
    private static final Type<ReportsLoadedEventHandler> TYPE = new Type<ReportsLoadedEventHandler>();
    private List<SimpleDtObject> reports;
    
    public ReportsLoadedEvent(List<SimpleDtObject> reports) {
    	this.reports = reports;
    }

    @Override
    public Type<ReportsLoadedEventHandler> getAssociatedType() {
        return TYPE;
    }
    
    public List<SimpleDtObject> getReports() {
		return reports;
	}

    @Override
    protected void dispatch(ReportsLoadedEventHandler handler) {
        handler.onReportsLoaded(this);
    }    
}
