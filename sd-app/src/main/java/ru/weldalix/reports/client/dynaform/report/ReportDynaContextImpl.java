package ru.weldalix.reports.client.dynaform.report;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;

import java.util.ArrayList;

import ru.weldalix.dynaform.client.DefaultDynaContext;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.ReportSettings;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Реализация контекста для работы с отчетом
 * 
 *
 */
public class ReportDynaContextImpl extends DefaultDynaContext implements ReportDynaContext
{
    /**
     * Настройки отчета
     */
    protected ReportSettings settings;

    /**
     * Значения параметров отчета
     */
    protected ArrayList<ReportParameter> parameters = Lists.newArrayList();

    /**
     * Значения параметров для последнего заказа отчета
     */
    protected ArrayList<ReportParameter> refreshParameters = Lists.newArrayList();

    /**
     * Uuid готового (заказанного) отчета
     */
    protected String reportUUID;

    /**
     * Uuid текущего пользователя
     */
    protected String userUUID;

    /**
     * Uuid субъекта передачи контекста
     */
    protected String subjectUUID;

    /**
     * Шаблон отчета
     */
    protected ReportTemplate template;

    /**
     * Код шаблона отчета
     */
    protected String templateCode;

    /**
     * контентный элемент присутствия хранителя контекста с реализацией дин формы. Используется в качестве идентификатора
     * кеша
     */
    protected String contentUUID;

    /**
     * Конструктор по умолчанию
     * 
     * @param eventBus шина событий
     */
    public ReportDynaContextImpl(EventBus eventBus)
    {
        // Root context with no parent; the base class receives null for everything except the
        // event bus.
        super(null, null, null, eventBus, null);
    }

    /**
     * Конструктор с родительским контекстом
     * 
     * @param parentContext родительский контекст
     * @param eventBus шина событий
     */
    public ReportDynaContextImpl(DynaContext parentContext, EventBus eventBus)
    {
        // A child context, used when the report content sits inside another dynaform.
        super(parentContext, eventBus);
    }

    @Override
    public String getContentUUID()
    {
        return contentUUID;
    }

    /**
     * With a template, the template builds the parameter list from the stored values; without one,
     * the stored list is returned as is.
     */
    @Override
    public ArrayList<ReportParameter> getParameters()
    {
        // берем параметры шаблона отчета (если шаблон не установлен, вернется список параметров из настроек)
        return template != null ? template.getParameters(parameters) : parameters;
    }

    @Override
    public ArrayList<ReportParameter> getRefreshParameters()
    {
        // Holds the parameters of the last successful order. It stays empty until a report has
        // been shown.
        return refreshParameters;
    }

    @Override
    public String getReportUUID()
    {
        return reportUUID;
    }

    @Override
    public ReportSettings getSettings()
    {
        return settings;
    }

    @Override
    public String getSubjectUUID()
    {
        return subjectUUID;
    }

    @Override
    public ReportTemplate getTemplate()
    {
        return template;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.reports.client.common.ReportContext#getTemplateCode()
     */
    @Override
    public String getTemplateCode()
    {
        return templateCode;
    }

    @Override
    public String getUserUUID()
    {
        return userUUID;
    }

    /**
     * Задает контент UUID для контексте.
     *
     * @param contentUUID контентный элемент присутствия хранителя контекста с реализацией дин формы. Используется в
     *            качестве идентификатора кеша.
     */
    public void setContentUUID(String contentUUID)
    {
        this.contentUUID = contentUUID;
    }

    /**
     * The list is kept by reference, not copied, so later changes by the caller show through here.
     */
    @Override
    public void setParameters(ArrayList<ReportParameter> parameters)
    {
        this.parameters = parameters;
    }

    @Override
    public void setRefreshParameters(ArrayList<ReportParameter> parameters)
    {
        refreshParameters = parameters;
    }

    /**
     * Задает uuid готового (заказанного) отчета. Т.е uuid того, который можно выбрать стандартными средствами
     *
     * @param reportUUID uuid готового (заказанного) отчета
     */
    public void setReportUUID(String reportUUID)
    {
        this.reportUUID = reportUUID;
    }

    @Override
    public void setSettings(ReportSettings settings)
    {
        this.settings = settings;
        // settings must not be null. If the template is set first, as ReportContentPresenter does,
        // parameters are merged into the template's parameters; otherwise the raw settings
        // parameters are kept. Calling setTemplate afterwards does not redo this merge.
        parameters = template == null ? settings.getParameters() : template.getParameters(settings.getParameters());
    }

    /**
     * Returns this so setters can be chained.
     */
    public ReportDynaContextImpl setSubjectUUID(String subjectUUID)
    {
        this.subjectUUID = subjectUUID;
        return this;
    }

    @Override
    public void setTemplate(ReportTemplate template)
    {
        // Does not recompute parameters; call setSettings after this for template-based merging.
        this.template = template;
    }

    /**
     * Устанавливает код шаблона
     * 
     * @param templateCode код шаблона
     */
    public void setTemplateCode(String templateCode)
    {
        this.templateCode = templateCode;
    }

    /**
     * Устанавливает Uuid пользователя
     * 
     * @param userUUID Uuid пользователя
     */
    public ReportDynaContextImpl setUserUUID(String userUUID)
    {
        this.userUUID = userUUID;
        return this;
    }
}
