/*
 * Serializable snapshot of a status-change access marker. It adds a set of transitions and a
 * rest-marker flag to the inherited marker fields, filled through the __init__ setters.
 */
package ru.weldalix.metainfo.shared.elements.sec;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;

/**
 * Срез маркера доступа к смене статуса для передачи на клиент.
 */
public class ChangeStateMarker_SnapshotObject extends Marker_SnapshotObject implements ChangeStateMarker
{
    private static final long serialVersionUID = 1L;

    private HashSet<TransitionLite> elements;
    private boolean restMarker;

    public ChangeStateMarker_SnapshotObject()
    {
    }

    public void __init__elements(Collection<TransitionLite> elements)
    {
        // HashSet uses TransitionLite's equals and hashCode, so transitions that compare equal are
        // stored once. Order is lost, and null stays null.
        this.elements = null == elements ? null : new HashSet<TransitionLite>(elements);
    }

    public void __init__restMarker(boolean restMarker)
    {
        this.restMarker = restMarker;
    }

    @Override
    public Set<TransitionLite> getElements()
    {
        // Returns the internal set itself, which can be null if it was never initialized.
        return elements;
    }

    @Override
    public boolean isRestMarker()
    {
        return restMarker;
    }
}
