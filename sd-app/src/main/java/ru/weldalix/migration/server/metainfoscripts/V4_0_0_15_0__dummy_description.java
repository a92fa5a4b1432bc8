/*
 * Runs the shared metainfo migration steps, then rewrites the search analyzer setting in every
 * stored metaClass. Both the class's own user attributes and its attribute overrides are checked.
 * Any analyzer value other than the default code, including null, is kept as is. Each class is
 * saved back under its fqn string afterwards, whether or not it changed.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;
import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.store.Attribute;
import ru.weldalix.metainfo.server.spi.store.AttributeOverride;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Заменить в атрибутах ftsDefaultAnalyzer на ftsRussianAnalyzer
 */
public class V4_0_0_15_0__dummy_description extends JavaMigrationScript
{
    @Inject
    MetaStorageService metaStorageService;
    @Inject
    MetainfoServicePersister persister;
    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;

    /**
     * Analyzer codes compared and written as plain strings; the default code is the only value
     * that triggers a rewrite.
     */
    private static final String DEFAULT_ANALYZER = "ftsDefaultAnalyzer";
    private static final String RUSSIAN_ANALYZER = "ftsRussianAnalyzer";

    @Override
    public void migrate(Connection connection)
        throws Exception
    {
        metainfoMigrationUtils.migrateNS(connection);
        metainfoMigrationUtils.migrateSearchable(connection);
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);
        // Every stored metaClass entry is loaded and handled independently, so one class's
        // attributes never affect another.
        Collection<MetainfoClass> metaClasses = metaStorageService.get("metaClass");
        for (MetainfoClass metaClass : metaClasses)
        {
            MetaClass clazz = metaClass.getClazz();

            for (Attribute attribute : clazz.getAttribute())
            {
                // System attributes and other non-user types carry no editable analyzer here, so
                // they are skipped.
                if (!(attribute instanceof UserAttribute))
                {
                    continue;
                }
                UserAttribute userAttr = (UserAttribute)attribute;
                if (DEFAULT_ANALYZER.equals(userAttr.getSearchAnalizer()))
                {
                    userAttr.setSearchAnalizer(RUSSIAN_ANALYZER);
                }
            }
            // Overrides are checked separately, because an override may carry its own analyzer
            // even when the base attribute does not.
            for (AttributeOverride attributeOverride : clazz.getAttributeOverride())
            {
                if (DEFAULT_ANALYZER.equals(attributeOverride.getSearchAnalizer()))
                {
                    attributeOverride.setSearchAnalizer(RUSSIAN_ANALYZER);
                }
            }
            // The save runs for every class, changed or not, keyed by the class fqn string.
            metaStorageService.save(metaClass, "metaClass", clazz.getFqn().toString());
        }
    }
}
