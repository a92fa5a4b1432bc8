package ru.weldalix.reports.shared.comet.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.core.shared.comet.events.SaveDeliveredCometEvent;
import ru.weldalix.core.shared.dto.DtObject;

public class ReportReadyEvent extends SaveDeliveredCometEvent<ReportReadyEventHandler>
{
    /**
     * A single shared type key; handlers registered for it receive every ReportReadyEvent.
     */
    private static final GwtEvent.Type<ReportReadyEventHandler> TYPE = new GwtEvent.Type<ReportReadyEventHandler>();

    /**
     * Возвращает тип события.
     * 
     * @return тип события, не {@code null}
     */
    public static GwtEvent.Type<ReportReadyEventHandler> getType()
    {
        return TYPE;
    }

    /**
     * Left non-final so serialization can fill it through the no-argument constructor.
     */
    private DtObject reportInstance;

    /**
     * Инициализирует новый экземпляр {@link ReportReadyEvent}.
     * 
     * @param login имя пользователя, для которого инициировано событие, не {@code null}
     * @param reportInstance APO
     */
    public ReportReadyEvent(String login, DtObject reportInstance)
    {
        super(login);
        this.reportInstance = reportInstance;
    }

    /**
     * Needed for serialization; it leaves the report instance null.
     */
    protected ReportReadyEvent()
    {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.google.gwt.event.shared.GwtEvent#getAssociatedType()
     */
    @Override
    public GwtEvent.Type<ReportReadyEventHandler> getAssociatedType()
    {
        // Must return the same TYPE as getType(), or registered handlers never receive the event.
        return TYPE;
    }

    public DtObject getReportInstance()
    {
        return this.reportInstance;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.google.gwt.event.shared.GwtEvent#dispatch(com.google.gwt.event.shared.EventHandler)
     */
    @Override
    protected void dispatch(ReportReadyEventHandler _handler)
    {
        // The event bus calls this once for each handler registered under TYPE.
        _handler.onReportReady(this);
    }
}
