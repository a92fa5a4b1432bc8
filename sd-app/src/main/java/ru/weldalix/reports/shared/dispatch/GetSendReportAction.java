package ru.weldalix.reports.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.Script;

/**
 * Получение предварительных параметров для отправки отчета.
 * 
 */
public class GetSendReportAction implements Action<GetSendReportResponse>
{
    Script script;
    String reportUuid;

    /**
     * Конструктор действия.
     * <p/>
     * В дополнение к переданным полсе собираются дополнительные параметры запроса: оперируемый объект, пользователь,
     * активный сценарий и шаблон.
     * 
     * @param script скрипт для получения дополнительных параметров.
     */
    public GetSendReportAction(Script script)
    {
        // The report UUID stays null here; only the script is sent.
        this(script, null);
    }

    public GetSendReportAction(Script script, String reportUuid)
    {
        this.script = script;
        this.reportUuid = reportUuid;
    }

    /**
     * The script is null here, so it is passed to the two-argument constructor as null.
     */
    public GetSendReportAction(String reportUuid)
    {
        this(null, reportUuid);
    }

    /**
     * Needed only by serialization; it leaves both fields null.
     */
    @SuppressWarnings("unused")
    protected GetSendReportAction()
    {
        // Для сериализации.
    }

    public String getReportUuid()
    {
        return this.reportUuid;
    }

    public Script getScript()
    {
        return this.script;
    }
}
