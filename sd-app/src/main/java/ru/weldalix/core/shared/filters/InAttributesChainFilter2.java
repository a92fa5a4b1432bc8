package ru.weldalix.core.shared.filters;

import java.util.List;

import ru.weldalix.metainfo.shared.AttrReference;

/**
 * Фильтр на основе цепочки связей Если directChain== true то требуется проверить что связи ведут на интересующий класс
 * или интересующий объект из указанного.
 * 
 * Если directChain== false То требуется проверить что связи исходят из интересующего класса или интересующего объекта из
 * указанного.
 */
public class InAttributesChainFilter2 extends InAttributesChainFilter
{
    /**
     * @param attrChain цепочка атрибутов. Может включать в себя обратную ссылку
     * @param directChain true – в конце цепочки просматривают совпадение с классом или объектом, false – в начале
     * цепочки просматривают совпадение с классом или объектом.
     */
    public InAttributesChainFilter2(List<AttrReference> attrChain, boolean directChain)
    {
        // Same state as the parent; this subclass adds only a separate type and the documented
        // meaning of directChain.
        super(attrChain, directChain);
    }
    
    @SuppressWarnings("unused")
    protected InAttributesChainFilter2()
    {
    }
}
