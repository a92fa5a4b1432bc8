/*
 * Dispatch action carrying three UUIDs (content, subject and user) and declaring a SimpleResult of
 * ReportSettings as its reply. All three are fixed at construction and are exposed only through
 * getters.
 */
package ru.weldalix.reports.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.reports.shared.ReportSettings;

/**
 * Получение сохраненных настроек отчета или дефолтных параметров.
 * 
 */
public class GetReportSettingsAction implements Action<SimpleResult<ReportSettings>>
{
    private String contentUuid;
    private String userUuid;
    private String subjectUuid;

    /**
     * The parameter order is content, subject, user, while the fields are declared with user
     * before subject; callers must follow the parameter order.
     */
    public GetReportSettingsAction(String contentUuid, String subjectUuid, String userUuid)
    {
        this.contentUuid = contentUuid;
        this.subjectUuid = subjectUuid;
        this.userUuid = userUuid;
    }

    @SuppressWarnings("unused")
    protected GetReportSettingsAction()
    {
        // Для сериализации.
    }

    public String getContentUuid()
    {
        return this.contentUuid;
    }

    public String getSubjectUuid()
    {
        return this.subjectUuid;
    }

    public String getUserUuid()
    {
        return this.userUuid;
    }
}
