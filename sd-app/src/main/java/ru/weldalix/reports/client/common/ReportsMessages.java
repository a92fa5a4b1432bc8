package ru.weldalix.reports.client.common;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Интернационализованные тексты для экранных форм отчета
 *
 */
@LocalizableResource.DefaultLocale("ru")
public interface ReportsMessages extends Messages
{
    /**
     * Texts without a key annotation are looked up by method name in the properties files, with
     * Russian as the default locale.
     */
    public String addReport();

    public String addReportFormTitle();

    /**
     * Добавление шаблона отчета
     */
    public String addTemplate();

    public String back();

    public String buildingInProgress();

    public String contentParametersEditing();

    public String createNewReportWithCurrentParameters();

    /**
     * Дата создания экземпляра отчёта
     */
    public String creationDate();

    /**
     * формат CSV
     */
    public String csv();

    /**
     * Все параметры, которые можно менять
     */
    public String editableParameters();    

    /**
     * The argument is substituted into the message pattern, usually as a link placeholder.
     */
    public String editParamsFormScriptParamsAttention(String link);
    
    public String editParamsFormSettingsParamsAttention(String link);

    public String error();

    public String exportPDF();

    public String exportReportButton();

    public String exportXLSX();

    public String generationInProgress();

    /**
     * The description is for translators only and does not change the text.
     */
    @Description("Информационное сообщение о контенте для интерфейса технолога")
    String helpText(String itemType);

    /**
     * формат HTML
     */
    public String html();

    public String loadReportTemplates();

    /**
     * Параметры отчета
     */
    public String parameters();

    /**
     * формат PDF
     */
    public String pdf();

    /**
     * перестроить отчёт
     */
    public String rebuildReport();

    public String report();

    /**
     * формат PrintingForm
     */
    public String reportPF();

    public String reportTemplate();

    /**
     * Добавление шаблона отчета
     */
    public String reportTemplateAdding();

    /**
     * Редактирование шаблона отчета
     */
    public String reportTemplateEditing();

    public String reportTemplates();

    /**
     * Шаблоны отчетов и печатные формы
     */
    public String reportTemplatesAndPrintingForms();

    /**
     * Описание раздела шаблонов отчетов и печатных форм
     */
    public String reportTemplatesAndPrintingFormsDescription();

    /**
     * Шаблоны отчетов загружены
     */
    public String reportTemplatesAreLoaded();

    /**
     * Сброс
     */
    public String reset();

    /**
     * Сброс
     */
    public String resetCapitalLetter();

    /**
     * Сброс параметров к значениям по умолчанию
     */
    public String resetToDefaultValues();

    public String saveTo();

    public String showCapitalLetter();

    public String template();

    /**
     * The instance name fills the first placeholder of the message pattern.
     */
    public String toReportsList(String instanceName);

    public String toReportTemplateCard(String instanceName);

    /**
     * К списку шаблонов отчетов
     */
    public String toTemplateList();

    /**
     * формат XLSX
     */
    public String xlsx();
}
