package ru.weldalix.reports.shared.dispatch;

import java.util.ArrayList;

import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.reports.shared.ReportParameter;

/**
 * Получение параметров скрипта.
 * 
 */
public class GetReportParametersAction implements Action<SimpleResult<ArrayList<ReportParameter>>>
{
    Script script;
    String subjectUuid;
    String userUuid;

    /**
     * Конструктор действия.
     * <p/>
     * В дополнение к переданным полсе собираются дополнительные параметры запроса: оперируемый объект, пользователь,
     * активный сценарий и шаблон.
     * 
     * @param script скрипт для получения параметров построения.
     */
    public GetReportParametersAction(@Nullable Script script)
    {
        // Subject and user stay null here despite the class default that parameters are non-null.
        this(script, null, null);
    }

    /**
     * Subject and user UUIDs may be null when the one-argument constructor delegates here.
     */
    public GetReportParametersAction(Script script, String subjectUuid, String userUuid)
    {
        this.script = script;
        this.subjectUuid = subjectUuid;
        this.userUuid = userUuid;
    }

    /**
     * Needed only by serialization; it leaves all fields null.
     */
    @SuppressWarnings("unused")
    protected GetReportParametersAction()
    {
    }

    public Script getScript()
    {
        return this.script;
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
