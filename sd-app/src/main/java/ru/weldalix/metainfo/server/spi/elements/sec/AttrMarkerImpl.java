/*
 * Defines an access marker for attribute codes whose rest option depends on the marker code. Both
 * the rest element set and the membership check go to the security service's marker utilities.
 * Each lookup uses this marker's domain and group.
 */
package ru.weldalix.metainfo.server.spi.elements.sec;

import java.util.Set;

import javax.annotation.concurrent.NotThreadSafe;

import ru.weldalix.metainfo.shared.elements.sec.AttrMarker;

/**
 * Реализация маркера доступа на изменение аттрибутов.
 * 
 */
@NotThreadSafe
public class AttrMarkerImpl extends MarkerWithRestOptionImpl<String> implements AttrMarker
{
    /**
     * Версия сериализации
     */
    private static final long serialVersionUID = 0L;

    /**
     * Задает домен и код.
     * 
     * @param domain
     *            - Домен, к которому относится маркер.
     * @param code
     *            - Код маркера.
     */
    public AttrMarkerImpl(SecDomainImpl domain, String code)
    {
        // The third argument is true only when the code equals viewRestAttributes or
        // editRestAttributes; any other code passes false.
        super(domain, code, "viewRestAttributes".equals(code) || "editRestAttributes".equals(code));
    }

    @Override
    protected ImmutableAttrMarker createImmutableInstance(SecDomainImpl secDomain)
    {
        // The immutable copy gets the given domain and this marker's code.
        return new ImmutableAttrMarker(secDomain, code);
    }

    @Override
    protected Set<String> getRestElements()
    {
        // The codes are fetched from the marker utilities on each call, not kept in this object.
        return getSecService().markerUtils.getRestAttributeCodes(getDomain(), getGroup());
    }

    @Override
    protected boolean hasRestElement(final String element)
    {
        // Asks the marker utilities directly instead of searching the set that getRestElements
        // returns.
        return getSecService().markerUtils.hasRestAttributeCode(getDomain(), getGroup(), element);
    }
}
