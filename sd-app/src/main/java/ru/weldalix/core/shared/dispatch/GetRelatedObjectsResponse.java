package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.client.common.RelationWayPagingPosition;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.relations.RelationWay;

/**
 * Ответ на запрос по связанным объектам.
 * 
 * @param <T>
 *            тип объектов для ответа
 */
public class GetRelatedObjectsResponse<T extends DtObject>
        implements Result
{
    /**
     * Stays null until setPagingPositions is called; the default and list constructors leave it
     * unset, so hasMoreInAWay would throw on such a response.
     */
    private HashMap<RelationWay, RelationWayPagingPosition> pagingPositions;
    /**
     * One inner list per addBulkResult call, kept in the order the calls were made.
     */
    List<List<T>> results = new ArrayList<List<T>>();

    public GetRelatedObjectsResponse()
    {
    }

    /**
     * Convenience constructor for a response holding a single batch of results.
     */
    public GetRelatedObjectsResponse(List<T> cortege)
    {
        addBulkResult(cortege);
    }

    /**
     * добавить единичный результат для выгрузки списка объектов по пути связей
     * 
     * @param cortege
     *            результат
     */
    public void addBulkResult(List<T> cortege)
    {
        results.add(cortege);
    }

    /**
     * тупо взять значение
     * 
     * @return положения страничных курсоров по путям связи, по которым еще осталось выгрузить объекты
     */
    public HashMap<RelationWay, RelationWayPagingPosition> getPagingPositions()
    {
        return pagingPositions;
    }

    public List<List<T>> getResults()
    {
        return results;
    }

    /**
     * True as soon as any relation path still has objects left to load; false for an empty map.
     * Requires setPagingPositions to have been called first.
     */
    public boolean hasMoreInAWay()
    {
        for (Map.Entry<RelationWay, RelationWayPagingPosition> position : pagingPositions.entrySet())
        {
            if (position.getValue().hasMore())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * положить страничные курсоры по путям связи для след. запросов
     * 
     * @param pagingPositions
     */
    public void setPagingPositions(HashMap<RelationWay, RelationWayPagingPosition> pagingPositions)
    {
        this.pagingPositions = pagingPositions;
    }
}
