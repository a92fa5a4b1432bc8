package ru.weldalix.objectlist.client.mode.active.data;

import com.google.gwt.event.shared.GwtEvent;

import java.util.List;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;

/**
 * Событие, указывающее на перезагрузку адвнайс списка
 */
public class AdvListReloadedEvent extends GwtEvent<AdvListReloadedEventHandler>
{
    /**
     * Тип события
     */
    private final static Type<AdvListReloadedEventHandler> TYPE = new Type<AdvListReloadedEventHandler>();

    /**
     * Получить тип события
     * 
     * @return тип события
     */
    public static Type<AdvListReloadedEventHandler> getType()
    {
        return TYPE;
    }

    /**
     * Список объектов, содержащихся в списке
     */
    private final List<DtObject> objects;

    /**
     * This is the list's content descriptor, which is passed on to handlers unchanged.
     */
    private final ObjectListBase content;

    /**
     * Создает новое событие
     * 
     * @param content Xml-элемент с заполненным списком объектов
     */
    public AdvListReloadedEvent(List<DtObject> objects, ObjectListBase content)
    {
        // The list is stored as passed, so handlers share it with the response it came from.
        this.objects = objects;
        this.content = content;
    }

    @Override
    public Type<AdvListReloadedEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * Получить XML-элемент с заполненным списком объектов
     */
    public ObjectListBase getContent()
    {
        return content;
    }

    public List<DtObject> getObjects()
    {
        return objects;
    }

    /**
     * Handlers are called synchronously while the bus fires, in the order they were added.
     */
    @Override
    protected void dispatch(AdvListReloadedEventHandler handler)
    {
        handler.onAdvListReload(this);
    }
}
