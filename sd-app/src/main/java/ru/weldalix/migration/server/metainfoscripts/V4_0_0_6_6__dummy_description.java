/*
 * Adds "image" to the added attributes of each marker coded "alwaysReadable" in the "employee"
 * security domain, then saves that domain back under the same key. The four shared metainfo steps
 * run first.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.spi.store.sec.Marker;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_0_6_6__dummy_description extends JavaMigrationScript
{
    @Inject
    MetaStorageService metaStorageService;

    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection conn) throws Exception
    {
        metainfoMigrationUtils.migrateNS(conn);
        metainfoMigrationUtils.migrateSearchable(conn);
        metainfoMigrationUtils.deleteNS(conn);
        metainfoMigrationUtils.migrateAdvImportConfig(conn);

        SecDomain secDomain = metaStorageService.get("SecDomain", "employee");
        List<Marker> markers = secDomain.getMarkers();
        for (Marker marker : markers)
        {
            if ("alwaysReadable".equals(marker.getCode()))
            {
                // The set is extended in place and handed back through setAddedAttributes; being a
                // Set, it keeps a single "image" even if one is already there. If no marker
                // matches, the domain is saved unchanged.
                Set<String> addedAttributes = marker.getAddedAttributes();
                addedAttributes.add("image");
                marker.setAddedAttributes(addedAttributes);
            }
        }
        metaStorageService.save(secDomain, "SecDomain", "employee");
    }
}
