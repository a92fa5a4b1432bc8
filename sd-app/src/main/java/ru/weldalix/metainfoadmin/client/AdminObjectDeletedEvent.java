/*
 * Event carrying the code of an admin object that was deleted. Handlers registered under the
 * shared static type receive it through onAdminObjectDeleted.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.event.shared.GwtEvent;

public class AdminObjectDeletedEvent extends GwtEvent<AdminObjectDeletedHandler>
{
    /**
     * One type instance shared by all these events, so registering and firing must both use
     * getType().
     */
    private static GwtEvent.Type<AdminObjectDeletedHandler> TYPE = new GwtEvent.Type<>();
    private final String code;

    public static GwtEvent.Type<AdminObjectDeletedHandler> getType()
    {
        return TYPE;
    }

    /**
     * Конструктор события удаления объекта администрирования
     *
     * @param code
     *            код удаленного объекта
     */
    public AdminObjectDeletedEvent(String code)
    {
        this.code = code;
    }

    @Override
    public GwtEvent.Type<AdminObjectDeletedHandler> getAssociatedType()
    {
        return TYPE;
    }

    public String getCode()
    {
        return code;
    }

    @Override
    protected void dispatch(AdminObjectDeletedHandler handler)
    {
        handler.onAdminObjectDeleted(this);
    }
}
