/*
 * Switches off every search flag on computable user attributes that have a search setting. Only
 * metaclasses holding at least one such attribute are persisted. Each stored metaClass entry is
 * mapped to MetaClass and its attributes are filtered. Four flags are then cleared on each match,
 * and the class is saved by FQN.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.sql.Connection;
import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.spi.MetaClassHierarchy;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.store.Attribute;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.SearchSetting;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Ставит настройки поиска в false для всех вычисляемых атрибутов
 */
public class V4_2_0_6_0__computable_attr_search_settings extends JavaMigrationScript
{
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

        Collection<MetaClass> metaClasses = Collections2.transform(metaStorageService.get("metaClass"),
                MetaClassHierarchy.META_CLASS_EXTRACTOR);
        for (MetaClass metaClass : metaClasses)
        {
            // Collections2.filter gives a live view, so the predicate is re-evaluated on iteration
            // and again at isEmpty. It does not test the flags cleared below, so the view holds
            // the same attributes after the loop.
            Collection<Attribute> userComputableAttrs = Collections2.filter(metaClass.getAttribute(),
                    new Predicate<Attribute>()
                    {
                        @Override
                        public boolean apply(Attribute attr)
                        {
                            // An attribute qualifies only if it is a user attribute, is computable
                            // and reports a search setting. All other attributes keep their
                            // settings.
                            return attr instanceof UserAttribute
                                    && ((UserAttribute)attr).isComputable()
                                    && ((UserAttribute)attr).hasSearchSetting();
                        }
                    });
            for (Attribute attr : userComputableAttrs)
            {
                UserAttribute userAttr = (UserAttribute)attr;
                SearchSetting ss = userAttr.getSearchSetting();
                // Ordinary and extended search are both cleared, for licensed and unlicensed users
                // alike.
                ss.setSearchableForLicensed(false);
                ss.setSearchableForNotLicensed(false);
                ss.setExtendedSearchableForLicensed(false);
                ss.setExtendedSearchableForNotLicensed(false);
            }
            // A class with no qualifying attributes is left unsaved.
            if (!userComputableAttrs.isEmpty())
            {
                persister.persist(metaClass.getFqn(), metaClass);
            }
        }
    }
}
