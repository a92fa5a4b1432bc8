/*
 * Announces that one or more DtObject instances have been loaded, delivering them to
 * ObjectLoadedHandler listeners through onObjectLoaded. The objects are held as a set. The set
 * either wraps a single object or is the caller's set as given, and getObjectsAsMap re-keys it by
 * UUID.
 */
package ru.weldalix.core.client.events;

import com.google.common.base.Function;
import com.google.common.collect.Sets;
import com.google.gwt.event.shared.GwtEvent;

import java.util.Map;
import java.util.Set;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;

/**
 * {@link ObjectLoadedEvent} объект
 */
public class ObjectLoadedEvent extends GwtEvent<ObjectLoadedHandler>
{
    /**
     * Тип события
     */
    private static com.google.gwt.event.shared.GwtEvent.Type<ObjectLoadedHandler> TYPE = new GwtEvent.Type<ObjectLoadedHandler>();

    public static Type<ObjectLoadedHandler> getType()
    {
        return TYPE;
    }

    /**
     * Объекты
     */
    private Set<DtObject> objects;

    public ObjectLoadedEvent(DtObject object)
    {
        // Wraps the single object in a new HashSet, so both constructors leave the field as a set.
        this.objects = Sets.newHashSet(object);
    }

    public ObjectLoadedEvent(Set<DtObject> objects)
    {
        // Stores the given set itself, so later changes the caller makes to it show through
        // getObjects.
        this.objects = objects;
    }

    @Override
    public GwtEvent.Type<ObjectLoadedHandler> getAssociatedType()
    {
        return TYPE;
    }

    public Set<DtObject> getObjects()
    {
        return objects;
    }

    /**
     * Возвращает загруженные объекты в виде словаря
     */
    public Map<String, DtObject> getObjectsAsMap()
    {
        // Uses CommonUtils.UUIDExtractor as the key function and NoFunction as the value function;
        // the raw Function casts drop generic checking between them.
        return CollectionUtils.convertToMap(objects, (Function) CommonUtils.UUIDExtractor.INSTANCE,
                (Function) new CommonUtils.NoFunction());
    }

    @Override
    protected void dispatch(ObjectLoadedHandler handler)
    {
        handler.onObjectLoaded(this);
    }
}
