/*
 * Assembles a report template whose parameters already carry values for a given subject and user.
 * Two nested actions go through the injected dispatcher. The first looks up the template by its
 * single code. The second computes parameters for the template's script with the action's subject
 * and user UUIDs, and that list replaces the template's parameters before it is returned.
 */
package ru.weldalix.reports.server.spi.dispatch;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.dispatch.GetReportParametersAction;
import ru.weldalix.reports.shared.dispatch.GetReportTemplateWithActualParametersAction;
import ru.weldalix.reports.shared.dispatch.GetReportTemplatesAction;

/**
 * Получение шаблона отчета с параметрами, уже с установленными значениями
 * 
 */
@Component
public class GetReportTemplateWithActualParametersActionHandler
        extends AbstractActionHandler<GetReportTemplateWithActualParametersAction, SimpleResult<ReportTemplate>>
{
    @Inject
    Dispatch dispatch;
    
    @Override
    public SimpleResult<ReportTemplate> execute(GetReportTemplateWithActualParametersAction action,
            ExecutionContext context)
            throws DispatchException
    {
        // 1) Найдем шаблон отчета по его коду
        String reportTemplateCode = action.getTemplateCode();
        GetReportTemplatesAction templatesAction = new GetReportTemplatesAction(
                Lists.newArrayList(reportTemplateCode));
        // The lookup uses exactly one code, so the first element is the template. The templates
        // handler throws instead of returning an empty collection when that code is not found.
        ReportTemplate template = dispatch.execute(templatesAction).get().iterator().next();
        
        // 2) Получим параметры отчета с актуальными значениями
        GetReportParametersAction parametersAction = new GetReportParametersAction(template.getScript(),
                action.getSubjectUuid(), action.getUserUuid());
        ArrayList<ReportParameter> actualParameters = dispatch.execute(parametersAction).get();
        // The template from the first call is changed in place, and that same object is returned.
        template.setParameters(actualParameters);
        
        return new SimpleResult<ReportTemplate>(template);
    }
}
