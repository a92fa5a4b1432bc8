/*
 * Defines an access marker for status transitions whose rest option depends on the marker code.
 * Rest transitions and the membership test are looked up through the security service's marker
 * utilities. Each lookup uses this marker's domain and group.
 */
package ru.weldalix.metainfo.server.spi.elements.sec;

import java.util.Set;

import javax.annotation.concurrent.NotThreadSafe;

import ru.weldalix.metainfo.shared.elements.sec.ChangeStateMarker;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;

/**
 * Реализация маркера доступа на изменение статуса.
 * 
 */
@NotThreadSafe
public class ChangeStateMarkerImpl extends MarkerWithRestOptionImpl<TransitionLite> implements ChangeStateMarker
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
    public ChangeStateMarkerImpl(SecDomainImpl domain, String code)
    {
        // The flag passed up is true only for the code editState; every other code passes false.
        super(domain, code, "editState".equals(code));
    }

    @Override
    public boolean isRestMarker()
    {
        // Returns the inherited field as it is, with no further check.
        return isRestMarker;
    }

    @Override
    protected ImmutableChangeStateMarker createImmutableInstance(SecDomainImpl secDomain)
    {
        return new ImmutableChangeStateMarker(secDomain, code);
    }

    @Override
    protected Set<TransitionLite> getRestElements()
    {
        // The transitions are fetched on each call for the current domain and group, not cached
        // here.
        return getSecService().markerUtils.getRestTransitions(getDomain(), getGroup());
    }

    @Override
    protected boolean hasRestElement(final TransitionLite element)
    {
        // The element is checked by the marker utilities rather than by scanning the set that
        // getRestElements returns.
        return getSecService().markerUtils.hasRestTransitionCode(getDomain(), getGroup(), element);
    }
}
