/*
 * Fills the fields that all access marker snapshots share, each passed as its getter returns it.
 * AttrMarker_SnapshotFactory and ChangeStateMarker_SnapshotFactory call this init before adding
 * their own fields, so a change here also reaches their snapshots.
 */
package ru.weldalix.metainfo.server.elements.sec;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.Marker_SnapshotObject;

/**
 * Фабрика среза маркера доступа для передачи на клиент
 */
@Component
public class Marker_SnapshotFactory implements SnapshotFactory<Marker, Marker_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;

    @Override
    public void init(Marker from, Marker_SnapshotObject to, SnapshotContext context)
    {
        to.__init__code(from.getCode());
        to.__init__declaredDomainCode(from.getDeclaredDomainCode());
        to.__init__domainCode(from.getDomainCode());
        to.__init__enabled(from.isEnabled());
        to.__init__granted(from.isGranted());
        // The group is passed as returned and is not prepared through the snapshot service.
        to.__init__group(from.getGroup());
        to.__init__handler(from.getHandler());
        to.__init__hardcoded(from.isHardcoded());
        to.__init__title(from.getTitle());
        to.__init__unlicensedAllowed(from.isUnlicensedAllowed());
    }

    @Override
    public Marker_SnapshotObject instance()
    {
        return new Marker_SnapshotObject();
    }
}
