package ru.weldalix.reports.server.settings;

import javax.annotation.Nullable;

import ru.weldalix.core.server.metastorage.AbstractStorageService;
import ru.weldalix.reports.shared.ReportSettings;

/**
 * Корневой сервис для хранения настроек отчета
 */
public interface ReportSettingsStorageService
        extends AbstractStorageService<ReportSettingsStorageValue, ReportSettingsStorageValueDao>
{
    /**
     * Получить настройки отчета по УИД отчета, УИД подсистемы (опционально) и УИД пользователя (опционально)
     *
     * @param reportUuid УИД отчета
     * @param subjectUuid УИД подсистемы
     * @param userUuid УИД пользователя
     *
     * @return настройки отчета
     */
    ReportSettings getForReport(String reportUuid, @Nullable String subjectUuid, @Nullable String userUuid);

    /**
     * Сохранить настройки отчета. Возвращает идентификатор сохраненной записи.
     *
     * @param settings настройки отчета
     *
     * @return идентификатор сохраненной записи
     */
    long save(ReportSettings settings);
}
