/*
 * Merges any number of maps into a new `HashMap`, with earlier arguments taking precedence on
 * duplicate keys.
 */
package ru.weldalix.core.server.script.api;

import com.google.common.collect.Maps;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * АПИ для работы с кол-циями<br>
 */
@Component
public class CollectionsApi implements ICollectionsApi
{

    @Override
    public String code()
    {
        return "collections";
    }

    @Override
    public <K, V> Map<K, V> joinMaps(Map<K, V> ... maps)
    {
        Map<K, V> resultMap = Maps.newHashMap();
        if(maps == null)
        {
            return resultMap;
        }
        // Iterates in reverse so that earlier maps overwrite later ones; for example,
        // joinMaps({a=1}, {a=2}) gives {a=1}. A null array yields an empty map.
        for(int i = maps.length - 1; i >= 0; i--)
        {
            resultMap.putAll(maps[i]);
        }
        return resultMap;
    }
}
