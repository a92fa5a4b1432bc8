/*
 * Fills a state-change access marker snapshot in the same way as the attribute marker.
 * Marker_SnapshotFactory.init sets the common fields on the same target, and then the elements and
 * the rest-marker flag are copied.
 */
package ru.weldalix.metainfo.server.elements.sec;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.elements.sec.ChangeStateMarker;
import ru.weldalix.metainfo.shared.elements.sec.ChangeStateMarker_SnapshotObject;

/**
 * Фабрика среза маркера доступа к смене статуса для передачи на клиент
 */
@Component
public class ChangeStateMarker_SnapshotFactory implements SnapshotFactory<ChangeStateMarker, ChangeStateMarker_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;
    @Inject
    Marker_SnapshotFactory markerFactory;

    @Override
    public void init(ChangeStateMarker from, ChangeStateMarker_SnapshotObject to, SnapshotContext context)
    {
        // The base factory is injected rather than extended, so the common part is shared by
        // calling its init before the two fields below.
        markerFactory.init(from, to, context);
        to.__init__elements(from.getElements());
        to.__init__restMarker(from.isRestMarker());
    }

    @Override
    public ChangeStateMarker_SnapshotObject instance()
    {
        return new ChangeStateMarker_SnapshotObject();
    }
}
