/*
 * Removes every marker coded editState from the security domains of case classes that have a
 * domain of their own. migrate loads all metaclasses and keeps the cases that have a stored
 * domain, using IsCaseWithSecDomain. For each of those it reloads the domain, filters the markers
 * in removeChangeState and saves the domain back under the case's fqn string.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.sec.Marker;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Удаляет маркер editState у всех кейсов, имеющих собственный домен прав.
 */
public class V4_0_1_8_1__nsdprd1578 extends JavaMigrationScript
{

    /**
     * Non-static inner class so it can reach metaStorageService; the three-argument get with a
     * null default serves as an existence test, dropping cases that have no domain of their own.
     */
    private class IsCaseWithSecDomain implements Predicate<MetainfoClass>
    {

        @Override
        public boolean apply(MetainfoClass metainfoClass)
        {
            ClassFqn fqn = metainfoClass.getClazz().getFqn();
            return fqn.isCase() && metaStorageService.get("SecDomain", fqn.toString(), null) != null;
        }

    }

    @Inject
    MetaStorageService metaStorageService;

    @Inject
    private MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);

        Collection<MetainfoClass> metaClasses = metaStorageService.get("metaClass");
        metaClasses = CollectionUtils.select(metaClasses, new IsCaseWithSecDomain());
        for (MetainfoClass metainfoClass : metaClasses)
        {
            ClassFqn fqn = metainfoClass.getClazz().getFqn();
            // The two-argument get is used here because existence was already confirmed by the
            // filter.
            SecDomain secDomain = metaStorageService.get("SecDomain", fqn.toString());
            removeChangeState(secDomain);
            metaStorageService.save(secDomain, "SecDomain", fqn.toString());
        }
    }

    private void removeChangeState(SecDomain secDomain)
    {
        // Keeps, in their original order, only markers whose code from HasCode.CODE_EXTRACTOR is
        // not editState. Domains without such a marker are still saved, unchanged.
        List<Marker> markers = FunctionalIterables.make(secDomain.getMarkers())
            .filter(Predicates.not(Predicates.compose(Predicates.equalTo("editState"), HasCode.CODE_EXTRACTOR)))
            .toList();

        secDomain.setMarkers(markers);
    }
}
