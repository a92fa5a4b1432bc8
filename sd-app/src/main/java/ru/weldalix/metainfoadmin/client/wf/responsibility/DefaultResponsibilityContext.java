/*
 * Holds the data behind the responsibility transfer matrix: a map of items keyed by (source,
 * target) team plus the list of teams. Cells and headers read and change items through get and
 * set. set fires a change event to handlers registered on this context's own manager, while
 * setData and setTeams fire a refresh event. Missing items are created empty on first access and
 * stored in the map, so reads also add entries to it.
 */
package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.cellview.client.CellMatrix;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Данные матрицы передачи ответственности: элементы по ключу (кто передает, кому передает).
 * Элементы, которых нет в данных, создаются незаполненными при первом обращении.
 */
public class DefaultResponsibilityContext implements ResponsibilityContext
{
    /**
     * Events go only to handlers added through this context, not to any application-wide bus.
     */
    private final HandlerManager handlers = new HandlerManager(this);
    private final MetaClass metaClass;
    private List<DtObject> teams;
    private Map<CellMatrix.CellKey<DtObject, DtObject>, ResponsibilityTransferPresenter.Item> data;

    /**
     * @param metaClass метакласс, для которого настраивается передача ответственности
     * @param teams команды
     * @param data элементы матрицы по ключу; карта должна быть изменяемой
     */
    public DefaultResponsibilityContext(MetaClass metaClass, List<DtObject> teams,
            Map<CellMatrix.CellKey<DtObject, DtObject>, ResponsibilityTransferPresenter.Item> data)
    {
        this.metaClass = metaClass;
        this.teams = teams;
        this.data = data;
    }

    @Override
    public HandlerRegistration addContextChangedHandler(ResponsibilityContextChangedHandler h)
    {
        return handlers.addHandler(ResponsibilityContextChangedEvent.getType(), h);
    }

    @Override
    public HandlerRegistration addContextRefreshHandler(ResponsibilityContextRefreshHandler h)
    {
        return handlers.addHandler(ResponsibilityContextRefreshEvent.getType(), h);
    }

    @Override
    public void fireEvent(GwtEvent<?> event)
    {
        handlers.fireEvent(event);
    }

    @Override
    public ResponsibilityTransferPresenter.Item get(CellMatrix.CellKey<DtObject, DtObject> key)
    {
        ResponsibilityTransferPresenter.Item item = data.get(key);
        if (null == item)
        {
            // A new item starts with a null value, which cells render as unknown. Because it is
            // put into the map, later items() results include it.
            item = new ResponsibilityTransferPresenter.Item(metaClass.getFqn().isCase(), key.getRow(), key.getColumn(),
                    null);
            data.put(key, item);
        }
        return item;
    }

    @Override
    public MetaClass getMetaClass()
    {
        return metaClass;
    }

    @Override
    public List<DtObject> getTeams()
    {
        return teams;
    }

    @Override
    public ResponsibilityTransferPresenter.Item invert(CellMatrix.CellKey<DtObject, DtObject> key)
    {
        // Goes through get, so a missing item at the swapped key is created in the same way.
        return get(key.invert());
    }

    @Override
    public Boolean invertStatus(DtObject object)
    {
        return status(object, true);
    }

    @Override
    public Collection<ResponsibilityTransferPresenter.Item> items()
    {
        return data.values();
    }

    @Override
    public boolean set(CellMatrix.CellKey<DtObject, DtObject> key, boolean value)
    {
        ResponsibilityTransferPresenter.Item item = get(key);
        // Boolean.valueOf(value) never equals a null value, so even setting false on an unfilled
        // item counts as a change and fires the event.
        if (Boolean.valueOf(value).equals(item.getValue()))
        {
            return false;
        }
        item.setValue(value);
        // The event is fired after the item is updated, so handlers already see the new value.
        fireEvent(new ResponsibilityContextChangedEvent(item));
        return true;
    }

    /**
     * Заменить данные матрицы
     */
    public void setData(Map<CellMatrix.CellKey<DtObject, DtObject>, ResponsibilityTransferPresenter.Item> data)
    {
        // The new map must also be modifiable because get stores created items in it; the refresh
        // event lets listeners redraw everything.
        this.data = data;
        fireEvent(new ResponsibilityContextRefreshEvent());
    }

    /**
     * Заменить команды матрицы
     */
    public void setTeams(List<DtObject> teams)
    {
        this.teams = teams;
        fireEvent(new ResponsibilityContextRefreshEvent());
    }

    @Override
    public Boolean status(DtObject object)
    {
        return status(object, false);
    }

    /**
     * Состояние строки (или колонки) команды без учета передачи самой себе
     */
    private Boolean status(DtObject object, boolean column)
    {
        // Unset values count as FALSE. The first non-diagonal value fixes the result, and any
        // later different one returns null. Example: teams A, B, C with A→B TRUE and A→C unset
        // give TRUE and then FALSE, so null. If no team other than object exists, result stays
        // null.
        Boolean result = null;
        boolean first = true;
        for (DtObject team : teams)
        {
            if (team.equals(object))
            {
                continue;
            }
            // For a column the object is the target of each key; for a row it is the source.
            CellMatrix.CellKey<DtObject, DtObject> key = column ? new CellMatrix.CellKey<DtObject, DtObject>(team,
                    object) : new CellMatrix.CellKey<DtObject, DtObject>(object, team);
            Boolean value = Boolean.TRUE.equals(get(key).getValue());
            if (first)
            {
                result = value;
                first = false;
            }
            else if (!value.equals(result))
            {
                return null;
            }
        }
        return result;
    }
}
