/*
 * Fills a client-side snapshot of a security domain from its server object. The access matrix,
 * marker groups, markers and roles go through the injected SnapshotService, each with its element
 * class and the shared context. The code, hierarchy and marker and role code collections are
 * handed over exactly as the getters return them. instance() supplies the empty target object, and
 * init fills it through its __init__ setters.
 */
package ru.weldalix.metainfo.server.elements.sec;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.MarkerGroup;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain_SnapshotObject;

/**
 * Фабрика среза домена безопасности для передачи на клиент
 */
@Component
public class SecDomain_SnapshotFactory implements SnapshotFactory<SecDomain, SecDomain_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;

    @Override
    public void init(SecDomain from, SecDomain_SnapshotObject to, SnapshotContext context)
    {
        // The access matrix is a single object, so it goes through prepare, while the marker
        // groups, markers and roles below are collections and go through processCollection; every
        // call receives the same context.
        to.__init__accessMatrix(snapshotService.prepare(from.getAccessMatrix(), AccessMatrix.class, context));
        to.__init__code(from.getCode());
        to.__init__hierarchy(from.getHierarchy());
        to.__init__markerCodes(from.getMarkerCodes());
        to.__init__markerGroups(snapshotService.processCollection(from.getMarkerGroups(), MarkerGroup.class, context));
        to.__init__markers(snapshotService.processCollection(from.getMarkers(), Marker.class, context));
        to.__init__roleCodes(from.getRoleCodes());
        to.__init__roles(snapshotService.processCollection(from.getRoles(), Role.class, context));
    }

    @Override
    public SecDomain_SnapshotObject instance()
    {
        return new SecDomain_SnapshotObject();
    }
}
