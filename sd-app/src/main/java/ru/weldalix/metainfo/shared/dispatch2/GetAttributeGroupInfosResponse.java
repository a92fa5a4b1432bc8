/*
 * Result mapping each metaclass code to the list of its attribute group descriptions.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Информация по группам атрибутов для набора классов
 */
public class GetAttributeGroupInfosResponse implements Result
{
    private HashMap<ClassFqn, ArrayList<AttributeGroupInfo>> groupInfos;

    public GetAttributeGroupInfosResponse(HashMap<ClassFqn, ArrayList<AttributeGroupInfo>> groupInfos)
    {
        this.groupInfos = groupInfos;
    }

    protected GetAttributeGroupInfosResponse()
    {
    }

    /**
     * Ключи - FQN метаклассов, значения - списки описаний групп атрибутов
     */
    public Map<ClassFqn, ? extends List<AttributeGroupInfo>> getGroupInfos()
    {
        // Returns the stored map itself behind a wildcard value type, so callers can read and
        // change the lists but cannot put new entries into the map.
        return groupInfos;
    }
}
