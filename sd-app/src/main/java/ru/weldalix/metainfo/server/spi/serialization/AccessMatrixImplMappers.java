/*
 * Converts access matrices between AccessMatrixImpl and a stored list of AccessMatrixElement
 * entries, each keyed by profile and marker codes. DeserializationMapper replays every entry and
 * sets value, script and script info separately, so an entry may carry any of them.
 * SerializationMapper visits every profile and marker pair, writes an entry only where something
 * is declared, and sorts the output with EXPORT_COMPARATOR.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.sec.AccessMatrixImpl;
import ru.weldalix.metainfo.server.spi.store.sec.AccessMatrix;
import ru.weldalix.metainfo.server.spi.store.sec.AccessMatrixElement;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix.Key;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.Profile;

public class AccessMatrixImplMappers
{
    @Component
    public static class DeserializationMapper extends AbstractMapper<AccessMatrix, AccessMatrixImpl>
    {
        public DeserializationMapper()
        {
            super(AccessMatrix.class, AccessMatrixImpl.class);
        }

        @Override
        public void transform(AccessMatrix from, AccessMatrixImpl to, @Nullable DtoProperties properties)
        {
            for (AccessMatrixElement el : from.getPermission())
            {
                Boolean value = el.getValue();
                String profile = el.getProfile();
                String marker = el.getMarker();
                // A null value is not written, so an entry holding only a script leaves the
                // permission for that pair untouched by this entry.
                if (value != null)
                {
                    to.set(profile, marker, value);
                }
                Script script = el.getScript();
                if (script != null)
                {
                    to.setScript(profile, marker, script);
                }
                ScriptInfo scriptInfo = el.getScriptInfo();
                if (scriptInfo != null)
                {
                    to.setScriptInfo(profile, marker, scriptInfo);
                }
            }
        }
    }

    @Component
    public static class SerializationMapper extends AbstractMapper<AccessMatrixImpl, AccessMatrix>
    {
        public SerializationMapper()
        {
            super(AccessMatrixImpl.class, AccessMatrix.class);
        }

        @Override
        public void transform(AccessMatrixImpl from, AccessMatrix to, @Nullable DtoProperties properties)
        {
            // Only the declared maps are read; each is fetched once and then probed for every
            // pair, that is profiles times markers lookups.
            Map<Key, Boolean> permissions = from.getDeclaredData();
            Map<Key, Script> scripts = from.getDeclaredScripts();
            Map<Key, ScriptInfo> scriptInfos = from.getDeclaredScriptInfos();
            for (Profile profile : from.getProfiles())
            {
                for (Marker marker : from.getMarkers())
                {
                    Key key = new Key(profile.getCode(), marker.getCode());
                    Boolean value = permissions.get(key);
                    Script script = scripts.get(key);
                    ScriptInfo scriptInfo = scriptInfos.get(key);
                    // A pair needs a value or a script to be written. A pair with only script info
                    // is dropped, while a pair whose only setting is the value false is kept.
                    if (value == null && script == null)
                    {
                        continue;
                    }

                    AccessMatrixElement el = new AccessMatrixElement();
                    el.setProfile(profile.getCode());
                    el.setMarker(marker.getCode());
                    el.setValue(value);
                    el.setScript(script);
                    el.setScriptInfo(scriptInfo);
                    // Entries are appended, so anything already in the target list stays alongside
                    // them.
                    to.getPermission().add(el);
                }
            }
            // Sorting after all entries are added makes the output order follow EXPORT_COMPARATOR
            // rather than the order of profiles and markers.
            Collections.sort(to.getPermission(), AccessMatrixElement.EXPORT_COMPARATOR);
        }
    }
}
