package ru.weldalix.reports.server;

import java.io.OutputStream;
import java.util.List;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.reports.server.objects.ReportInstance;
import ru.weldalix.reports.shared.dispatch.ReportActionContext;

/**
 * The two saveReport overloads differ. One creates a report file and returns its uuid. The other
 * writes the report to the caller's stream and returns nothing.
 */
public interface ReportsService
{
    /**
     *  Добавить online-отчет
     */
    public String addReport(IProperties properties);
    
    /**
     *  Удалить online-отчет
     */
    public void deleteReport(String uuid);
    
    /**
     * Получить список online-отчетов в данный момент
     */
    public List<ReportInstance> getInstances(String sessionId);

    /**
     * Запустить обновление данных отчета
     */
    public Pair<String, String> refreshOnlineReport(ReportActionContext actionContext);

    /**
     * Сгенерировать отчет
     */
    public String refreshReport(ReportActionContext actionContext);

    /**
     * Создать файл отчета и вернуть его uuid
     */
    public String saveReport(String uuid);

    /**
     * Получить сгенерированный отчет
     */
    public void saveReport(String uuid, String code, OutputStream out);
    
    /**
     * Сохранить параметры отчета
     */
    public void saveParameters(ReportActionContext actionContext);

}
