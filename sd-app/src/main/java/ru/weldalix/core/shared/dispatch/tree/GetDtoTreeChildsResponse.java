/*
 * Result of a tree-children request. It holds the child DTOs, a flag saying whether more objects
 * remain to be loaded along this path, an optional positions map, and a list of dependent results.
 * setHasMoreObjects and setPositions return this instance, so the response can be built in one
 * chained expression.
 */
package ru.weldalix.core.shared.dispatch.tree;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Ответ: объекты-дети узла дерева
 */
public class GetDtoTreeChildsResponse implements Result
{

    /**
     * Empty after the no-argument constructor; the one-argument constructor and setObjects replace
     * it with the caller's list as given.
     */
    private ArrayList<DtObject> objects = Lists.newArrayList();
    /**
     * False until setHasMoreObjects(true) is called.
     */
    private boolean hasMoreObjects;
    /**
     * Null until setPositions is called; no constructor fills it.
     */
    private HashMap<ClassFqn, Integer> positions;
    private ArrayList<Result> depResults = Lists.newArrayList();

    public GetDtoTreeChildsResponse()
    {
        super();
    }

    /**
     * @param objects объекты-дети узла
     */
    public GetDtoTreeChildsResponse(ArrayList<DtObject> objects)
    {
        // Stores the reference without copying; passing null makes getObjects return null.
        this.objects = objects;
    }

    public void addDepResult(Result result)
    {
        depResults.add(result);
    }

    public ArrayList<Result> getDepResults()
    {
        return depResults;
    }

    public ArrayList<DtObject> getObjects()
    {
        return objects;
    }

    public HashMap<ClassFqn, Integer> getPositions()
    {
        return positions;
    }

    public void setDepResults(ArrayList<Result> depResults)
    {
        this.depResults = depResults;
    }

    /**
     * Returns this for chaining, for example new
     * GetDtoTreeChildsResponse(list).setHasMoreObjects(true).setPositions(map).
     */
    public GetDtoTreeChildsResponse setHasMoreObjects(boolean hasMoreObjects)
    {
        this.hasMoreObjects = hasMoreObjects;
        return this;
    }

    public void setObjects(ArrayList<DtObject> objects)
    {
        this.objects = objects;
    }

    public GetDtoTreeChildsResponse setPositions(HashMap<ClassFqn, Integer> positions)
    {
        this.positions = positions;
        return this;
    }

    /**
     * @return true если в данном пути остались еще объекты для загрузки
     */
    public boolean hasMoreObjects()
    {
        return hasMoreObjects;
    }
}
