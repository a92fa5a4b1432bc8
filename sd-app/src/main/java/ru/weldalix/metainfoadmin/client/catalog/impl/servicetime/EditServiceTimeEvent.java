/*
 * Carries a request to edit a service-time object over the event bus. It holds that object
 * together with a callback that receives a String result. Handlers register under getType(), and
 * dispatch hands the event to one live handler, then kills it.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Команда на редактирование расписания.
 *
 */
public class EditServiceTimeEvent extends GwtEvent<EditServiceTimeHandler>
{

    /**
     * One shared type instance serves every event of this class, so handlers registered under
     * getType() receive all of them.
     */
    private static Type<EditServiceTimeHandler> TYPE = new Type<EditServiceTimeHandler>();

    /**
     * Возвращает тип события для слушателя.
     */
    public static Type<EditServiceTimeHandler> getType()
    {
        return TYPE;
    }

    /**
     * Handed to the handler through getCallback. This event never calls it itself.
     */
    private AsyncCallback<String> callback;
    private DtObject serviceTime;

    /**
     * Создает экземпляр события редактирования расписания.
     */
    public EditServiceTimeEvent(DtObject serviceTime, AsyncCallback<String> callback)
    {
        this.serviceTime = serviceTime;
        this.callback = callback;
    }

    @Override
    public Type<EditServiceTimeHandler> getAssociatedType()
    {
        return TYPE;
    }

    public AsyncCallback<String> getCallback()
    {
        return callback;
    }

    public DtObject getServiceTime()
    {
        return serviceTime;
    }

    @Override
    protected void dispatch(EditServiceTimeHandler handler)
    {
        // Within one firing, only the first handler that reaches a live event runs onEdit. kill()
        // then marks the event dead, so any later handler skips it.
        if (isLive())
        {
            handler.onEdit(this);
            kill();
        }
    }
}
