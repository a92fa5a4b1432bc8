/*
 * Dispatch action carrying one ReportSettings object, with a SimpleResult of Void as its reply.
 * ReportActionContext.getReportSettings builds such a settings object from a context.
 */
package ru.weldalix.reports.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.reports.shared.ReportSettings;

/**
 * Сохранение сохраненных настроек отчета.
 *
 */
public class SaveSettingsAction implements Action<SimpleResult<Void>>
{
    private ReportSettings settings;

    public SaveSettingsAction(ReportSettings settings)
    {
        this.settings = settings;
    }

    @SuppressWarnings("unused")
    protected SaveSettingsAction()
    {
        // Для сериализации.
    }

    public ReportSettings getSettings()
    {
        return this.settings;
    }
}
