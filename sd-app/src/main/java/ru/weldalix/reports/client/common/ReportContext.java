package ru.weldalix.reports.client.common;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.reports.shared.HasParameters;
import ru.weldalix.reports.shared.ReportSettings;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Интерфейс контекстов для работы с отчётами
 *
 */
public interface ReportContext extends Context, HasReadyState, HasParameters
{
    /**
     * Возвращает настройки отчёта контекста
     *
     */
    public ReportSettings getSettings();

    /**
     * Возвращает шаблон отчёта
     *
     */
    public ReportTemplate getTemplate();

    /**
     * Сохраняет настройки для контекста
     *
     */
    public void setSettings(ReportSettings settings);

    /**
     * Сохраняет шаблон
     *
     */
    public void setTemplate(ReportTemplate template);
}
