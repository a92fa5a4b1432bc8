package ru.weldalix.objectlist.client.mode.active.extended.advlist;

import com.google.common.collect.Iterables;
import com.google.gwt.event.shared.GwtEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Событие, указывающее на необходимость выделить или снять выделение в расширенном списке по объектам
 */
public class UpdateAdvlistSelectionEvent extends GwtEvent<UpdateAdvlistSelectionHandler>
{
    /** Тип события */
    private final static Type<UpdateAdvlistSelectionHandler> TYPE = new Type<UpdateAdvlistSelectionHandler>();

    /**
     * Получение типа события
     *
     * @return тип события {@link #TYPE} {@link Type}
     */
    public static Type<UpdateAdvlistSelectionHandler> getType()
    {
        return TYPE;
    }

    private Collection<DtObject> selected;
    private Collection<DtObject> unselected;
    private boolean clearAll;

    /**
     * The default constructor clears all selection.
     */
    public UpdateAdvlistSelectionEvent()
    {
        this(true);
    }

    /**
     * Конструктор 
     *
     * @param clearAll true если очищаем все выделение
     */
    public UpdateAdvlistSelectionEvent(boolean clearAll)
    {
        this.clearAll = clearAll;
    }

    /** {@inheritDoc} */
    @Override
    public Type<UpdateAdvlistSelectionHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * Вернет список выбранных объектов
     *
     * @return список выбранных объектов
     */
    public Collection<DtObject> getSelectedObjects()
    {
        // Never returns null; with no objects added an empty list is returned.
        return selected == null ? Collections.<DtObject>emptyList() : selected;
    }

    /**
     * Вернет список снимаемых отметок
     *
     * @return список снимаемых отметок
     */
    public Collection<DtObject> getUnSelectedObjects()
    {
        // Never returns null; with no objects added an empty list is returned.
        return unselected == null ? Collections.<DtObject>emptyList() : unselected;
    }

    /**
     * Вернет true если очищаем все выделение
     *
     * @return значение {@link #clearAll}
     */
    public boolean isClearAll()
    {
        return clearAll;
    }

    public UpdateAdvlistSelectionEvent selectObjects(Iterable<DtObject> objects)
    {
        // The list is created on first use and later calls append to it, so duplicates are kept.
        selected = selected == null ? new ArrayList<DtObject>() : selected;
        // Returning this allows chaining, e.g. new
        // UpdateAdvlistSelectionEvent(false).selectObjects(a).unSelectObjects(b).
        Iterables.addAll(selected, objects);
        return this;
    }

    public UpdateAdvlistSelectionEvent unSelectObjects(Iterable<DtObject> objects)
    {
        // Same lazy creation as for the selected list; calls accumulate.
        unselected = unselected == null ? new ArrayList<DtObject>() : unselected;
        Iterables.addAll(unselected, objects);
        return this;
    }

    /** {@inheritDoc} */
    @Override
    protected void dispatch(UpdateAdvlistSelectionHandler handler)
    {
        handler.onUpdateAdvlistSelection(this);
    }
}
