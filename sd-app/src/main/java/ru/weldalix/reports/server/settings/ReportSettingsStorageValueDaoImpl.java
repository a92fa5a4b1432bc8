/*
 * Reads and writes report settings records with Hibernate criteria through the current session of
 * the metastorage session factory. A session must therefore already be bound, as the transactional
 * settings service provides. Lookup matches the report UUID exactly and treats empty subsystem or
 * user UUIDs as IS NULL. A miss yields a new unsaved record rather than null, and save is an
 * upsert built on that lookup.
 */
package ru.weldalix.reports.server.settings;

import java.util.Collection;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Dao для хранения настроек отчета
 */
@Component("reportSettingsStorageValueDao")
public class ReportSettingsStorageValueDaoImpl implements ReportSettingsStorageValueDao
{
    /** Фабрика сессий*/
    @Inject
    @Named("metastorageSessionFactory")
    SessionFactory sessionFactory;

    @Override
    public Collection<ReportSettingsStorageValue> get(String type)
    {
        // Ignores the type argument and returns every settings record.
        return getSession().createCriteria(ReportSettingsStorageValue.class).list();
    }

    @Override
    public ReportSettingsStorageValue getForReport(String reportUuid, @Nullable String subjectUuid,
            @Nullable String userUuid)
    {
        // uniqueResult throws if more than one record matches, so at most one record may exist per
        // report, subsystem and user combination; the query result is cacheable.
        ReportSettingsStorageValue value = (ReportSettingsStorageValue)getSession()
                .createCriteria(ReportSettingsStorageValue.class)
                .add(Restrictions.eq("reportUuid", reportUuid))
                .add(StringUtilities.isEmpty(subjectUuid)
                        ? Restrictions.isNull("subjectUuid")
                        : Restrictions.eq("subjectUuid", subjectUuid))
                .add(StringUtilities.isEmpty(userUuid) ? Restrictions.isNull("userUuid")
                        : Restrictions.eq("userUuid", userUuid))
                .setCacheable(true)
                .uniqueResult();
        return returnOrCreateNew(value, reportUuid, subjectUuid, userUuid);
    }

    @Override
    public long save(String reportUuid, String subjectUuid, String userUuid, String value)
    {
        // Reuses the lookup, so an existing record is updated and a missing one is created with
        // the given UUIDs.
        ReportSettingsStorageValue storageValue = getForReport(reportUuid, subjectUuid, userUuid);
        storageValue.setValue(value);
        getSession().saveOrUpdate(storageValue);
        return storageValue.getId();
    }

    Session getSession()
    {
        return sessionFactory.getCurrentSession();
    }

    private ReportSettingsStorageValue returnOrCreateNew(ReportSettingsStorageValue source, String reportUuid,
            String subjectUuid, String userUuid)
    {
        return source != null
                ? source
                : new ReportSettingsStorageValue().setReportUuid(reportUuid)
                                                  .setSubjectUuid(subjectUuid)
                                                  .setUserUuid(userUuid);
    }
}
