package ru.weldalix.reports.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Получение шаблона отчета с актуализированными параметрами шаблона.
 * Метод отличается от простого получения шаблона тем, что если есть параметры скрипта, то шаблон обновится в соответствии с ними.
 *
 */
public class GetReportTemplateWithActualParametersAction implements Action<SimpleResult<ReportTemplate>>
{
    private String templateCode;
    private String userUuid;
    private String subjectUuid;

    /**
     * Для получения параметров по-умолчанию.
     */
    public GetReportTemplateWithActualParametersAction(String templateCode)
    {
        // User and subject stay null, which gives the default parameters.
        this.templateCode = templateCode;
    }

    /**
     * Для получения параметров относительно контекста.
     */
    public GetReportTemplateWithActualParametersAction(String templateCode, String userUuid, String subjectUuid)
    {
        this.templateCode = templateCode;
        this.userUuid = userUuid;
        this.subjectUuid = subjectUuid;
    }

    /**
     * Needed only by serialization; it leaves all fields null.
     */
    @SuppressWarnings("unused")
    protected GetReportTemplateWithActualParametersAction()
    {
        // Для сериализации.
    }

    public String getSubjectUuid()
    {
        return this.subjectUuid;
    }

    public String getTemplateCode()
    {
        return this.templateCode;
    }

    public String getUserUuid()
    {
        return this.userUuid;
    }
}
