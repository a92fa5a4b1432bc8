/*
 * Turns off search settings for unlicensed users on metaclasses wherever the helper decides this
 * is needed, and persists only the classes it changed. All stored metaClass entries are mapped to
 * MetaClass, and a hierarchy is built over them so that the helper can consult related classes.
 * Then each class is checked, and a changed class is saved through the persister under its FQN.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.collect.Collections2;

import java.sql.Connection;
import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.spi.MetaClassHierarchy;
import ru.weldalix.metainfo.server.spi.MetainfoSearchSettingsHelper;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Отключает настройки поиска для нелицензированных пользователей там, где это требуется, и сохраняет изменённые
 * метаклассы.
 */
public class V4_2_0_5_0__searchable_settings extends JavaMigrationScript
{
    @Inject
    private MetainfoSearchSettingsHelper metainfoSearchSettingsHelper;
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private MetaStorageService metaStorageService;
    @Inject
    private MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);
        // Collections2.transform returns a live view, so META_CLASS_EXTRACTOR is applied again
        // each time metaClasses is iterated. Both the hierarchy constructor and the loop below
        // iterate it.
        @SuppressWarnings("cast")
        Collection<MetaClass> metaClasses = Collections2.transform(metaStorageService.get("metaClass"),
                MetaClassHierarchy.META_CLASS_EXTRACTOR);

        MetaClassHierarchy<MetaClass> metaClassHierarchy = new MetaClassHierarchy<MetaClass>(metaClasses);

        for (MetaClass metaClass : metaClasses)
        {
            // A true result marks the class as changed. Unchanged classes are not persisted.
            if (metainfoSearchSettingsHelper.disableSearchSettingForNotLicensed(metaClass, metaClassHierarchy))
            {
                persister.persist(metaClass.getFqn(), metaClass);
            }
        }
    }
}
