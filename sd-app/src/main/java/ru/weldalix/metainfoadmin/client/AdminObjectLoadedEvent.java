/*
 * Event announcing that admin objects were loaded, carrying their class and the set of objects.
 * Handlers registered under the static type receive it through onAdminObjectLoaded and read the
 * set back with whatever element type they expect.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.common.collect.Sets;
import com.google.gwt.event.shared.GwtEvent;

import java.util.Set;

public class AdminObjectLoadedEvent extends GwtEvent<AdminObjectLoadedHandler>
{
    private static GwtEvent.Type<AdminObjectLoadedHandler> TYPE = new GwtEvent.Type<>();
    private final Class<?> objectClass;
    private final Set<?> objects;

    public static GwtEvent.Type<AdminObjectLoadedHandler> getType()
    {
        return TYPE;
    }

    /**
     * Конструктор события добавления объектов администрирования.
     *
     * @param objectClass
     *            класс добавленных объектов.
     * @param objects
     *            добавленные объекты.
     */
    public AdminObjectLoadedEvent(Class<?> objectClass, Set<?> objects)
    {
        this.objectClass = objectClass;
        this.objects = objects;
    }

    /**
     * Конструктор события добавления объекта администрирования.
     *
     * @param object
     *            добавленный объект.
     */
    public AdminObjectLoadedEvent(Object object)
    {
        // The class is taken from the object's runtime type, so a subclass instance reports its
        // subclass, and a null object throws here.
        this.objectClass = object.getClass();
        // Wraps the single object in a new one-element hash set, so both constructors expose a
        // set.
        this.objects = Sets.newHashSet(object);
    }

    @Override
    public GwtEvent.Type<AdminObjectLoadedHandler> getAssociatedType()
    {
        return TYPE;
    }

    public Class<?> getObjectClass()
    {
        return objectClass;
    }

    /**
     * The cast is unchecked: asking for the wrong element type fails with a ClassCastException
     * only when elements are read.
     */
    @SuppressWarnings("unchecked")
    public <T> Set<T> getObjects()
    {
        return (Set<T>)objects;
    }

    @Override
    protected void dispatch(AdminObjectLoadedHandler handler)
    {
        handler.onAdminObjectLoaded(this);
    }
}
