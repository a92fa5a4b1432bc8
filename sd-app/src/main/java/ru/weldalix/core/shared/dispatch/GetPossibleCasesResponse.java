/*
 * Maps each candidate metaclass case to a Boolean flag. The public constructor stores the map
 * through CollectionUtils.asHashMap, so the field keeps its HashMap type. The protected
 * constructor leaves it null, and in that case getMap returns null.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.HashMap;
import java.util.Map;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

public class GetPossibleCasesResponse implements Result
{
    private HashMap<MetaClassLite, Boolean> map;
    
    public GetPossibleCasesResponse(Map<MetaClassLite, Boolean> map)
    {
        this.map = CollectionUtils.asHashMap(map);
    }
    
    protected GetPossibleCasesResponse()
    {
    }

    public Map<MetaClassLite, Boolean> getMap()
    {
        return map;
    }
}
