/*
 * Gives report scripts ways to build a report from a template code, a subject UUID and a map of
 * parameter values. The result can come back as a link, the UUIDs of exported files or activation
 * data sources, or it can be sent by e-mail. Overloads with a reportTitle take a title for the
 * built report. Plural variants take a list of formats and return maps. Further helpers check a
 * template's parameters and create tables and closure-based functions.
 */
package ru.weldalix.reports.server.script;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.activation.DataSource;

import org.pentaho.reporting.engine.classic.core.function.AbstractFunction;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API для работы с отчетами
 */
public interface IReportsApi extends ScriptApi
{
    /**
     * Строит отчет, выгружает его в указанном формате и отправляет ссылку и файл на адреса
     */
    void createAndSendExportedReport(String templateCode, String reportTitle, String subjectUUID,
            Map<String, Object> parametersValues, String format, ArrayList<String> emails);

    /**
     * Form of the method above for a single address.
     */
    void createAndSendExportedReport(String templateCode, String reportTitle, String subjectUUID,
            Map<String, Object> parametersValues, String format, String email);

    /**
     * Builds the report and returns the export in one format as a DataSource.
     */
    DataSource getReportDataSource(String templateCode, String subjectUUID, Map<String, Object> parametersValues,
            String format);

    /**
     * Multi-format form of getReportDataSource, returning a map for the given list of formats.
     */
    Map<String, DataSource> getReportDataSources(String templateCode, String subjectUUID,
            Map<String, Object> parametersValues, List<String> formats);

    /**
     * Returns a map of exported file UUIDs for the listed formats; the next overload adds a report
     * title.
     */
    Map<String, String> getReportExportedFilesUuid(String templateCode, String subjectUUID,
            Map<String, Object> parametersValues, List<String> formats);

    Map<String, String> getReportExportedFilesUuid(String templateCode, String reportTitle, String subjectUUID,
            Map<String, Object> parametersValues, List<String> formats);

    /**
     * Single-format form that returns one exported file UUID.
     */
    String getReportExportedFileUuid(String templateCode, String subjectUUID, Map<String, Object> parametersValues,
            String format);

    String getReportExportedFileUuid(String templateCode, String reportTitle, String subjectUUID,
            Map<String, Object> parametersValues, String format);

    /**
     * Returns a link to the built report instead of an exported file.
     */
    String getReportLink(String templateCode, String subjectUUID, Map<String, Object> parametersValues);

    String getReportLink(String templateCode, String reportTitle, String subjectUUID,
            Map<String, Object> parametersValues);

    /**
     * Локализованное название шаблона отчета
     */
    String getTemplateTitle(String templateCode);

    /**
     * Функция группы, вычисляемая замыканием
     */
    AbstractFunction groupFunction(String name, Object closure);

    /**
     * Checks one parameter code of a template; hasParameters takes a list of codes.
     */
    boolean hasParameter(String templateCode, String parameterCode);

    boolean hasParameters(String templateCode, List<String> parameterCodes);

    /**
     * Новая пустая таблица данных отчета
     */
    ITableModelWrapper table();

    /**
     * Итоговая функция, вычисляемая замыканием
     */
    AbstractFunction totalFunction(String name, Object closure);
}
