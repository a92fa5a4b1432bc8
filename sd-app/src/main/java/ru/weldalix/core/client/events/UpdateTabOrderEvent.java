/*
 * Asks UpdateTabOrderHandler listeners to refresh a form's field traversal order. A flag tells
 * them whether focus should also move back to the first field, and dispatch calls
 * onTabOrderUpdate.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.core.client.forms.UpdateTabOrderHandler;

/**
 * Событие обновления порядка обхода полей формы
 */
public class UpdateTabOrderEvent extends GwtEvent<UpdateTabOrderHandler>
{
    /**
     * Тип событий
     */
    private static final com.google.gwt.event.shared.GwtEvent.Type<UpdateTabOrderHandler> TYPE = new GwtEvent.Type<UpdateTabOrderHandler>();

    public static Type<UpdateTabOrderHandler> getType()
    {
        return TYPE;
    }

    /**
     * <code>true</code> - если событие сопровождается переустановкой фокуса на первое поле,
     * <code>false</code> - если переустановка не требуется
     */
    private boolean resetFocus=true;
    
    /**
     * The constructor always overwrites the field's initial true, so each caller sets the flag
     * explicitly.
     */
    public UpdateTabOrderEvent(boolean resetFocus)
    {
        this.resetFocus=resetFocus;
    }
    
    @Override
    public GwtEvent.Type<UpdateTabOrderHandler> getAssociatedType()
    {
        return TYPE;
    }

    public boolean isResetFocus()
    {
        return resetFocus;
    }

    /**
     * The flag stays mutable after construction, so a handler that changes it affects the handlers
     * dispatched after it for the same event instance.
     */
    public void setResetFocus(boolean resetFocus)
    {
        this.resetFocus = resetFocus;
    }

    @Override
    protected void dispatch(UpdateTabOrderHandler handler)
    {
        handler.onTabOrderUpdate(this);
    }
}
