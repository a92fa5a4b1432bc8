/*
 * Result of a text search: a map from DtObject keys to lists of DtObject values, plus a separate
 * found count, both fixed at construction.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;
import java.util.HashMap;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Ответ на запрос получения списка найденных записей.
 */
public class GetSearchResultResponse implements Result
{

    private HashMap<DtObject, ArrayList<DtObject>> map;
    /**
     * Stored as given rather than derived from the map, so it need not equal the number of keys or
     * list elements.
     */
    private int foundNumber;

    public GetSearchResultResponse()
    {
        // for GWT
    }

    public GetSearchResultResponse(HashMap<DtObject, ArrayList<DtObject>> map, int foundNumber)
    {
        this.map = map;
        this.foundNumber = foundNumber;
    }

    public int getFoundNumber()
    {
        return foundNumber;
    }

    /**
     * Returns the stored map itself; a response built with the no-argument constructor returns
     * null here.
     */
    public HashMap<DtObject, ArrayList<DtObject>> getResult()
    {
        return map;
    }

}
