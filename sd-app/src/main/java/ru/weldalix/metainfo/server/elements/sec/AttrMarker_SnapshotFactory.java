/*
 * Fills an attribute access marker snapshot. Marker_SnapshotFactory.init sets the common marker
 * fields on the same target. The marker's elements and its rest-marker flag are then added as
 * their getters return them.
 */
package ru.weldalix.metainfo.server.elements.sec;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.elements.sec.AttrMarker;
import ru.weldalix.metainfo.shared.elements.sec.AttrMarker_SnapshotObject;

/**
 * Фабрика среза маркера доступа к атрибутам для передачи на клиент
 */
@Component
public class AttrMarker_SnapshotFactory implements SnapshotFactory<AttrMarker, AttrMarker_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;
    @Inject
    Marker_SnapshotFactory markerFactory;

    @Override
    public void init(AttrMarker from, AttrMarker_SnapshotObject to, SnapshotContext context)
    {
        // Delegation runs first, so the shared marker fields are set before the two fields
        // specific to this marker.
        markerFactory.init(from, to, context);
        to.__init__elements(from.getElements());
        to.__init__restMarker(from.isRestMarker());
    }

    @Override
    public AttrMarker_SnapshotObject instance()
    {
        return new AttrMarker_SnapshotObject();
    }
}
