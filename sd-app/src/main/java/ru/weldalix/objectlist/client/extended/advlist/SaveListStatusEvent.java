package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Послать на сохранение состояние списка после его изменения, при необходимости сбросив пейджинг
 */
public class SaveListStatusEvent extends GwtEvent<SaveListStatusEventHandler>
{
    private static final Type<SaveListStatusEventHandler> TYPE = new Type<SaveListStatusEventHandler>();

    public static final Type<SaveListStatusEventHandler> getType()
    {
        return TYPE;
    }

    private boolean resetPage = false;
    private boolean presentationChanged = true;

    public SaveListStatusEvent()
    {
    }

    public SaveListStatusEvent(boolean resetPage)
    {
        this.resetPage = resetPage;
    }

    @Override
    public Type<SaveListStatusEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * меняется ли при отправке события сам список, с дальнейшим сохранением его представления на сервере.
     */
    public boolean isPresentationChanged()
    {
        return presentationChanged;
    }

    public boolean isResetPage()
    {
        return resetPage;
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public SaveListStatusEvent setPresentationChanged(boolean presentationChanged)
    {
        this.presentationChanged = presentationChanged;
        return this;
    }

    @Override
    protected void dispatch(SaveListStatusEventHandler handler)
    {
        handler.onSaveListStatus(this);
    }

}
