/*
 * Builds an AccessMatrixSnapshot from a live AccessMatrix. init runs markers and profiles through
 * the injected SnapshotService with the caller's context, copies the six key-indexed maps of
 * flags, scripts and script infos into new HashMaps, and passes all of it to the snapshot's
 * __init__. instance supplies the empty snapshot object that init then fills.
 */
package ru.weldalix.metainfo.server.elements.sec;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.shared.elements.impl.AccessMatrixSnapshot;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix.Key;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.Profile;

@Component
public class AccessMatrix_SnapshotFactory implements SnapshotFactory<AccessMatrix, AccessMatrixSnapshot>
{
    @Inject
    SnapshotService snapshotService;

    @Override
    public void init(AccessMatrix from, AccessMatrixSnapshot to, SnapshotContext context)
    {
        // Markers and profiles are converted through snapshotService with the same context instead
        // of being copied directly.
        Collection<Marker> markers = snapshotService.processCollection(from.getMarkers(), Marker.class, context);
        Collection<Profile> profiles = snapshotService.processCollection(from.getProfiles(), Profile.class, context);
        // Each map is copied into a new HashMap, so later changes to the source matrix's maps do
        // not show in the snapshot. The copy is shallow: keys and values are shared.
        Map<Key, Boolean> parentData = new HashMap<Key, Boolean>(from.getParentData());
        Map<Key, Boolean> declaredData = new HashMap<Key, Boolean>(from.getDeclaredData());
        Map<Key, Script> parentScripts = new HashMap<Key, Script>(from.getParentScripts());
        Map<Key, Script> declaredScripts = new HashMap<Key, Script>(from.getDeclaredScripts());
        Map<Key, ScriptInfo> parentScriptInfos = new HashMap<Key, ScriptInfo>(from.getParentScriptInfos());
        // The declared script infos come from getScriptInfos, not from a "declared" getter.
        Map<Key, ScriptInfo> declaredScriptInfos = new HashMap<Key, ScriptInfo>(from.getScriptInfos());

        to.__init__(profiles, markers, parentData, declaredData, parentScripts, declaredScripts, declaredScriptInfos, parentScriptInfos);
    }


    @Override
    public AccessMatrixSnapshot instance()
    {
        // Returns an unfilled snapshot whose fields are set only by init.
        return new AccessMatrixSnapshot();
    }
}
