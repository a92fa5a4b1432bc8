/*
 * Stores report settings as serialized text through the settings DAO. Reads look up the record for
 * a report, subsystem and user and turn its text back into ReportSettings; saves serialize the
 * settings and hand the text to the DAO. ReportsStorageUtils hooks run before serialization and
 * after deserialization. Calls join the caller's transaction or start one, and a
 * MetaStorageException does not mark it for rollback.
 */
package ru.weldalix.reports.server.settings;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.StorageSerializer;
import ru.weldalix.core.server.metastorage.impl.AbstractStorageServiceImpl;
import ru.weldalix.reports.server.spi.ReportsStorageUtils;
import ru.weldalix.reports.shared.ReportSettings;

/**
 * Корневой сервис для хранения настроек отчета
 */
@Component
@Transactional(propagation = Propagation.REQUIRED, noRollbackFor = MetaStorageException.class)
public class ReportSettingsStorageServiceImpl
    extends AbstractStorageServiceImpl<ReportSettingsStorageValue, ReportSettingsStorageValueDao>
    implements ReportSettingsStorageService
{
    /** Вспомогательный сервис для функционала хранения настроек отчета*/
    @Inject
    ReportsStorageUtils utils;

    @Override
    public ReportSettings getForReport(String reportUuid, @Nullable String subjectUuid, @Nullable String userUuid)
    {
        ReportSettingsStorageValue storageValue = storageValueDao.getForReport(reportUuid, subjectUuid, userUuid);
        return deserialize(storageValue);
    }

    @Override
    public long save(ReportSettings settings)
    {
        try
        {
            // beforeSerialize runs before serialize, so whatever it changes in the settings is
            // what gets stored; the record is keyed by the settings' own report, subject and user
            // UUIDs.
            StorageSerializer<ReportSettings> serializer = getSerializer("report-settings");
            utils.beforeSerialize(settings);
            return storageValueDao.save(settings.getReportUuid(), settings.getSubjectUuid(), settings.getUserUuid(),
                    serializer.serialize(settings));
        }
        catch(MetaStorageException e)
        {
            // Already the expected type, so it is rethrown as is instead of being wrapped a second
            // time.
            throw e;
        }
        catch(Exception e)
        {
            throw new MetaStorageException("Error saving report settings [msg=" + e.getMessage() + "]", e);
        }
    }

    /**
     * Stores the DAO in the inherited field that getForReport and save both use.
     */
    @Inject
    public void setValueDao(ReportSettingsStorageValueDao storageValueDao)
    {
        this.storageValueDao = storageValueDao;
    }

    @SuppressWarnings("unchecked")
    protected ReportSettings deserialize(ReportSettingsStorageValue value)
    {
        StorageSerializer<ReportSettings> serializer =
                getSerializer("report-settings");
        // Blank stored text skips the serializer and yields fresh settings carrying only the
        // report UUID; afterDeserialize runs on either branch.
        ReportSettings settings = !StringUtilities.isEmptyTrim(value.getValue())
            ? super.deserialize(serializer, value)
            : new ReportSettings().setReportUuid(value.getReportUuid());
        utils.afterDeserialize(settings);
        return settings;
    }
}
