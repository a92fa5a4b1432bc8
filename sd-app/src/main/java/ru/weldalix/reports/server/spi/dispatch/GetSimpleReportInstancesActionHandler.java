/*
 * Lists the instances of a report template as light DTOs for the client. Instances are fetched by
 * template code. Each becomes a simple DTO built from its UUID and title, and the mapping service
 * copies into it only the properties named in a fixed mask.
 */
package ru.weldalix.reports.server.spi.dispatch;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.reports.server.ReportsService;
import ru.weldalix.reports.server.objects.ReportInstance;
import ru.weldalix.reports.shared.dispatch.GetSimpleReportInstancesAction;

/**
 * Получение инстансов отчета
 * 
 */
@Component
public class GetSimpleReportInstancesActionHandler
        extends AbstractActionHandler<GetSimpleReportInstancesAction, SimpleResult<List<SimpleDtObject>>>
{
    /**
     * Свойства, возвращаемые преобразователем
     */
    private static final DtoProperties PROPERTIES;
    /**
     * The mask is built once for the class and names creation date, error message, the built flag
     * and the in-progress flag; the first constructor argument is left null.
     */
    static
    {
        Set<String> mapperMapMask = ImmutableSet.of("creationDate", "errorMessage", "reportBuilded", "inProgress");
        PROPERTIES = new DtoProperties(null, mapperMapMask);
    }
    
    /**
     * Сервис работы с отчетами
     */
    @Inject
    private
    ReportsService service;
    
    /**
     * Сервис преобразования данных
     */
    @Inject
    private
    MappingService mapper;
    
    @Override
    public SimpleResult<List<SimpleDtObject>> execute(GetSimpleReportInstancesAction action, ExecutionContext context)
            throws DispatchException
    {
        // формируем список Dto-шек экземпляров отчетов для отображения на клиенте
        List<ReportInstance> instances = service.getInstances(action.getTemplateCode());
        
        ArrayList<SimpleDtObject> result = Lists.newArrayList();
        for (ReportInstance instance : instances)
        {
            // The third constructor argument is left null, and the mapper then fills in the masked
            // properties on this DTO.
            SimpleDtObject dt = new SimpleDtObject(instance.getUUID(), instance.getTitle(), null);
            mapper.transform(instance, dt, PROPERTIES);
            result.add(dt);
        }
        
        // An empty instance list yields an empty result list, not null.
        return new SimpleResult<List<SimpleDtObject>>(result);
    }
}
