/*
 * Requests the objects linked to one source object, identified by its UUID, along a set of
 * relation ways, answered with GetRelatedObjectsResponse of DtObject. Callers build it with the
 * source and a sorting flag, then add ways through the queryRelated methods. They may also set a
 * range, per-way paging positions, criteria, per-class custom filters and an edit presentation
 * code.
 */
package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.common.RelationWayPagingPosition;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.relations.RelationWay;

/** Позволяет получить объекты, связанные по типу связи с переданным объектом */
public class GetRelatedObjectsAction implements Action<GetRelatedObjectsResponse<DtObject>>
{
    private String uuid;
    private boolean needSorting;
    private String editPresentationCode;
    /**
     * rangeStart and rangeLength default to 0 and change only together through setRange.
     */
    private int rangeStart = 0;
    private int rangeLength = 0;
    /**
     * Keeps ways in the order they were added and ignores a way equal to one already present.
     */
    private LinkedHashSet<RelationWay> relationWays = new LinkedHashSet<RelationWay>();
    /**
     * Starts as an empty map, independent of relationWays. Adding ways adds no positions, and
     * setPositions replaces the whole map.
     */
    private HashMap<RelationWay, RelationWayPagingPosition> positions = Maps.newHashMap();
    private DtoCriteria dtoCriteria;
    /**
     * Null until setCustomFilters is called.
     */
    private HashMap<ClassFqn, IObjectFilter> customFilters;

    public GetRelatedObjectsAction()
    {
    }

    /**
     * Keeps only the UUID of from, not the object itself; a null from throws NullPointerException.
     */
    public GetRelatedObjectsAction(DtObject from, boolean needSorting)
    {
        this.uuid = from.getUUID();
        this.needSorting = needSorting;
    }

    public HashMap<ClassFqn, IObjectFilter> getCustomFilters()
    {
        return customFilters;
    }

    public DtoCriteria getDtoCriteria()
    {
        return dtoCriteria;
    }

    public String getEditPresentationCode()
    {
        return editPresentationCode;
    }

    public HashMap<RelationWay, RelationWayPagingPosition> getPositions()
    {
        return positions;
    }

    public int getRangeLength()
    {
        return rangeLength;
    }

    public int getRangeStart()
    {
        return rangeStart;
    }

    public Set<RelationWay> getRelationWays()
    {
        return relationWays;
    }

    public String getUUID()
    {
        return uuid;
    }

    /**
     * Возвращает признак необходимости сортировки результата
     */
    public boolean isNeedSorting()
    {
        return needSorting;
    }

    /**
     * Добавляет путь, по которому необходимо получить объекты из переданного
     * 
     * @param relation
     *            связь по которой возможно получить объекты из переданного объекта
     * @param outgoing
     *            направление обхода связи
     */
    public void queryRelated(Relation relation, boolean outgoing)
    {
        // Wraps the relation and direction in a new RelationWay. Calling it twice with equal
        // arguments adds the way once, provided RelationWay equality compares those values.
        relationWays.add(new RelationWay(relation, outgoing));
    }

    /**
     * Аналог метода {@link #queryRelated(Relation, boolean)}
     */
    public void queryRelated(RelationWay way)
    {
        relationWays.add(way);
    }

    /**
     * Adds only the map's keys as ways. The position values are not stored by this call;
     * setPositions holds them.
     */
    public void queryRelatedFromPositions(Map<RelationWay, RelationWayPagingPosition> ways)
    {
        relationWays.addAll(ways.keySet());
    }

    /**
     * Stored through CollectionUtils.asHashMap, so the field stays a HashMap whatever Map is
     * passed.
     */
    public void setCustomFilters(Map<ClassFqn, IObjectFilter> customFilters)
    {
        this.customFilters = CollectionUtils.asHashMap(customFilters);
    }

    public void setDtoCriteria(DtoCriteria criteria)
    {
        this.dtoCriteria = criteria;
    }

    public void setEditPresentationCode(String editPresentationCode)
    {
        this.editPresentationCode = editPresentationCode;
    }

    public void setPositions(HashMap<RelationWay, RelationWayPagingPosition> positions)
    {
        this.positions = positions;
    }

    /**
     * Both values are stored as given, with no check on sign or order.
     */
    public void setRange(int rangeStart, int rangeLength)
    {
        this.rangeStart = rangeStart;
        this.rangeLength = rangeLength;
    }
}
