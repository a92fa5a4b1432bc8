/*
 * Marker whose affected elements are inherited along the domain hierarchy. A regular marker takes
 * its parent-domain marker's elements, adds addedElements and drops removedElements. A rest marker
 * ignores both sets and defers to the abstract getRestElements and hasRestElement. The parent
 * marker is found by this code in the parent domain, so recursion ends at a domain without a
 * parent. Getters return new HashSets, leaving the stored sets untouched by callers.
 */
package ru.weldalix.metainfo.server.spi.elements.sec;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ru.weldalix.metainfo.shared.elements.sec.MarkerWithRestOption;

/**
 * @see MarkerWithRestOption
 */
public abstract class MarkerWithRestOptionImpl<T> extends MarkerImpl implements MarkerWithRestOption<T>
{
    /** Добавленные элементы */
    protected Set<T> addedElements = Collections.emptySet();

    /** Удаленные элементы */
    protected Set<T> removedElements = Collections.emptySet();

    /** Признак "остаточности" маркера */
    final protected boolean isRestMarker;

    public MarkerWithRestOptionImpl(SecDomainImpl domain, String code, boolean isRestMarker)
    {
        super(domain, code);
        this.isRestMarker = isRestMarker;
    }

    /**
     * Element sets come from override; the cast holds only if the base copy's
     * createImmutableInstance yields a MarkerWithRestOptionImpl.
     */
    public MarkerImpl createOverrideCopy(SecDomainImpl domain, MarkerImpl override)
    {
        @SuppressWarnings("unchecked")
        MarkerWithRestOptionImpl<T> marker = (MarkerWithRestOptionImpl<T>)super.createOverrideCopy(domain, override);
        @SuppressWarnings("unchecked")
        MarkerWithRestOptionImpl<T> overrideAttr = (MarkerWithRestOptionImpl<T>)override;
        marker.addedElements = Sets.newHashSet(overrideAttr.addedElements);
        marker.removedElements = Sets.newHashSet(overrideAttr.removedElements);
        return marker;
    }

    public Set<T> getAddedElements()
    {
        return Sets.newHashSet(addedElements);
    }

    /**
     * Получить все(включая унаследованные) элементы, на которые разрешено воздействовать маркером
     */
    public Set<T> getElements()
    {
        Set<T> result;
        if (isRestMarker)
            result = getRestElements();
        else
        {
            // Example: parent {a, b}, added {c}, removed {b, c}: addAll gives {a, b, c}, removeAll
            // then {a}, so removal wins. Mutating is fine since the parent set is fresh.
            result = getParentElements();
            result.addAll(getAddedElements());
            result.removeAll(getRemovedElements());
        }
        return Sets.newHashSet(result);
    }

    /**
     * Получить все(включая унаследованные) элементы, на которые разрешено воздействовать маркером, в родительском
     * домене
     */
    public Set<T> getParentElements()
    {
        MarkerWithRestOptionImpl<T> superMarker = getSuperMarker();
        // A new mutable set at the root lets getElements addAll into it.
        return superMarker != null ? superMarker.getElements() : new HashSet<T>();
    }

    public Set<T> getRemovedElements()
    {
        return Sets.newHashSet(removedElements);
    }

    public boolean hasElement(T element)
    {
        if (isRestMarker)
            return hasRestElement(element);
        // This level decides first, added before removed; otherwise the parent answers, and false
        // when no domain lists it.
        if (getAddedElements().contains(element))
            return true;
        if (getRemovedElements().contains(element))
            return false;
        MarkerWithRestOptionImpl<T> sup = getSuperMarker();
        return sup != null ? sup.hasElement(element) : false;
    }

    public MarkerImpl immutableDomainCopy(SecDomainImpl secDomain)
    {
        @SuppressWarnings("unchecked")
        MarkerWithRestOptionImpl<T> marker = (MarkerWithRestOptionImpl<T>)super.immutableDomainCopy(secDomain);
        marker.addedElements = Sets.newHashSet(addedElements);
        marker.removedElements = Sets.newHashSet(removedElements);
        return marker;
    }

    public boolean isRestMarker()
    {
        return isRestMarker;
    }

    public void setAddedElements(Collection<T> elements)
    {
        // Ignored for rest markers, which keep their empty sets.
        if (!isRestMarker)
            addedElements = Sets.newHashSet(elements);
    }

    public void setRemovedElements(Collection<T> elements)
    {
        if (!isRestMarker)
            removedElements = Sets.newHashSet(elements);
    }
    
    /** Получить все(включая унаследованные) элементы, которые не попали ни в один маркер на уровне текущего перехода */
    protected abstract Set<T> getRestElements();

    /** Может ли маркер воздействовать на указанный элемент */
    protected abstract boolean hasRestElement(T element);

    /** Получить маркер в родительском домене */
    @SuppressWarnings("unchecked")
    private MarkerWithRestOptionImpl<T> getSuperMarker()
    {
        // The cast assumes the parent domain's marker with this code is the same kind of marker.
        SecDomainImpl parentDomain = getDomain().getParent();
        return parentDomain != null ? (MarkerWithRestOptionImpl<T>)parentDomain.getMarker(getCode()) : null;
    }
}
