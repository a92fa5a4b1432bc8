package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.event.shared.GwtEvent;

import java.util.List;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Событие выбора (или снятия выбора) всех видимых объектов расширенного списка
 */
public class AdvListSelectAllEvent extends GwtEvent<AdvListSelectAllEventHandler>
{
    /**
     * A single type is shared by all instances. Handlers are registered against getType().
     */
    private static final Type<AdvListSelectAllEventHandler> TYPE = new Type<AdvListSelectAllEventHandler>();

    public static Type<AdvListSelectAllEventHandler> getType()
    {
        return TYPE;
    }

    private final boolean selectAll;
    private final List<DtObject> objects;

    /**
     * @param selectAll - выбрать ({@code true}) или снять выбор ({@code false})
     * @param objects - объекты, видимые в списке
     */
    public AdvListSelectAllEvent(boolean selectAll, List<DtObject> objects)
    {
        this.selectAll = selectAll;
        // The caller's list is stored as passed, without a copy.
        this.objects = objects;
    }

    @Override
    public Type<AdvListSelectAllEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * Объекты, видимые в списке
     */
    public List<DtObject> getObjects()
    {
        return objects;
    }

    public boolean isSelectAll()
    {
        return selectAll;
    }

    @Override
    protected void dispatch(AdvListSelectAllEventHandler handler)
    {
        // Each handler registered for TYPE receives this same event instance.
        handler.onSelectAll(this);
    }
}
