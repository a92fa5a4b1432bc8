package ru.weldalix.reports.client.common;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.reports.shared.ReportSettings;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.dispatch.RefreshOnlineReportResponse;
import ru.weldalix.reports.shared.dispatch.RefreshReportInstanceResponse;
import ru.weldalix.reports.shared.dispatch.ReportActionContext;

/**
 * Клиентский сервис для работы с отчётами
 *
 */

public interface ReportsServiceAsync
{

    /**
     * Every method in this interface is asynchronous; results come only through the callback.
     */
    void addReport(IProperties properties, AsyncCallback<DtObject> callback);

    void deleteReportTemplate(String reportTemplateCode, AsyncCallback<Void> callback);

    void getReportTemplate(String reportTemplateCode, AsyncCallback<ReportTemplate> callback);

    /**
     * Возвращает шаблон и настройки отчёта
     *
     * @param actionRuntime
     * @param callback
     */
    void getReportTemplateAndSettings(ReportActionContext actionRuntime, AsyncCallback<Object[]> callback);

    /**
     * Возвращает шаблон и объект для построения отчета
     *
     * @param reportTemplateCode
     * @param subjectUuid
     * @param callback
     */
    void getReportTemplateAndSubject(String reportTemplateCode, String subjectUuid, AsyncCallback<Object[]> callback);

    /**
     * Возвращает список всех шаблонов отчётов
     *
     */
    void getReportTemplates(AsyncCallback<Collection<ReportTemplate>> callback);

    /**
     * Возвращает список шаблонов отчётов из переданного списка
     *
     * @param tUuids - коды шаблонов, может быть null
     * @param callback - коллбэк для обработки списка шаблонов
     */
    void getReportTemplates(@Nullable Collection<String> tUuids, AsyncCallback<Collection<ReportTemplate>> callback);

    void getSimpleReportInstances(String subjectUUID, AsyncCallback<List<SimpleDtObject>> callback);

    /**
     * No callback, so the caller gets no result or error notice.
     */
    void printReport(String id);

    /**
     * Обновляет данные онлайн-отчёта
     *
     * @param context
     */
    public void refreshOnlineReport(ReportActionContext context, AsyncCallback<RefreshOnlineReportResponse> callback);

    void refreshReport(ReportActionContext actionRuntime, AsyncCallback<RefreshReportInstanceResponse> callback);

    /**
     * Сохраняет параметры отчёта
     *
     * @param context
     */
    public void saveParameters(ReportActionContext context);

    /**
     * Has no callback, so the result of the save is not reported back.
     */
    void saveReport(String uuid, String type);

    /**
     * Сохранение шаблона отчёта
     *
     * @param template - шаблон
     * @param mustBeSaved - признак того, что шаблон необходимо сохранить
     * @param callback - коллбэк для обработки сохраненного шаблона
     */
    void saveReportTemplate(ReportTemplate template, boolean mustBeSaved, AsyncCallback<ReportTemplate> callback);

    void saveSettings(ReportSettings settings, AsyncCallback<Void> callback);

}
