/*
 * Static factories that name the two chain directions.
 */
package ru.weldalix.core.shared.filters;

import java.util.List;

import ru.weldalix.metainfo.shared.AttrReference;

/**
 * Список сервисных методов для {@linkplain IObjectFilter}.
 */
public class ObjectFilters
{
    /**
     * Direct chain: a later setEqUuid call filters on the end of the chain.
     */
    public static InAttributesChainFilter inChainAreObjects(List<AttrReference> attrChain)
    {
        return new InAttributesChainFilter(attrChain, true);
    }
    
    /**
     * Reverse chain: setEqUuid filters on the start of the chain and records firstChainUuid.
     */
    public static InAttributesChainFilter inChainOfObjects(List<AttrReference> attrChain)
    {
        return new InAttributesChainFilter(attrChain, false);
    }
}
