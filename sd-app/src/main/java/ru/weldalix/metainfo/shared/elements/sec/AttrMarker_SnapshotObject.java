/*
 * Serializable snapshot of an attribute access marker. It adds a set of attribute codes and a
 * rest-marker flag to the inherited marker fields. The no-arg constructor creates it, and the
 * __init__ setters fill it.
 */
package ru.weldalix.metainfo.shared.elements.sec;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Срез маркера доступа к атрибутам для передачи на клиент.
 */
public class AttrMarker_SnapshotObject extends Marker_SnapshotObject implements AttrMarker
{
    private static final long serialVersionUID = 1L;

    private HashSet<String> elements;
    private boolean restMarker;

    public AttrMarker_SnapshotObject()
    {
    }

    public void __init__elements(Collection<String> elements)
    {
        // Copies the codes into a HashSet, so duplicates collapse, order is lost, and later
        // changes to the caller's collection are not seen. Null stays null.
        this.elements = null == elements ? null : new HashSet<String>(elements);
    }

    public void __init__restMarker(boolean restMarker)
    {
        this.restMarker = restMarker;
    }

    @Override
    public Set<String> getElements()
    {
        // Returns the internal set itself. It is null until __init__elements gets a non-null
        // collection.
        return elements;
    }

    @Override
    public boolean isRestMarker()
    {
        return restMarker;
    }
}
