package ru.weldalix.reports.server.settings;

import javax.annotation.Nullable;

import ru.weldalix.core.server.metastorage.impl.AbstractStorageValueDao;

/**
 * Dao для хранения настроек отчета
 */
public interface ReportSettingsStorageValueDao extends AbstractStorageValueDao<ReportSettingsStorageValue>
{
    /**
     * Получить объект данных для хранения настроек отчета по УИД отчета, УИД подсистемы
     *
     * @param reportUuid - УИД отчета
     * @param subjectUuid - УИД подсистемы
     * @param userUuid - УИД пользователя (null - если только для подсистемы)
     *
     * @return данные для хранения настроек отчета
     */
    ReportSettingsStorageValue getForReport(String reportUuid, @Nullable String subjectUuid, @Nullable String userUuid);

    /**
     * Сохранить значение настроек отчета. Возвращает идентифкатор сохраненной записи.
     *
     * @param reportUuid - УИД отчета
     * @param subjectUuid - УИД подсистемы
     * @param userUuid - УИД пользователя (null - если только для подсистемы)
     * @param value сериализованные настройки отчета
     *
     * @return идентифкатор сохраненной записи
     */
    long save(String reportUuid, String subjectUuid, String userUuid, String value);
}
