/*
 * Collects the parameters of a report script for the client within a transaction. The optional
 * subject and user UUIDs are loaded into objects. The reports utilities then extract the
 * parameters from the script and its predicates using those objects. Finally the storage utilities
 * replace UUID values in the parameters with DTOs before the list is returned.
 */
package ru.weldalix.reports.server.spi.dispatch;

import java.util.ArrayList;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.reports.server.spi.ReportsStorageUtils;
import ru.weldalix.reports.server.spi.ReportsUtils;
import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.dispatch.GetReportParametersAction;

/**
 * Обработчик получения параметров отчета
 * 
 */
@Component
public class GetReportParametersActionHandler extends
        TransactionalActionHandler<GetReportParametersAction, SimpleResult<ArrayList<ReportParameter>>>
{
    /**
     * Сервис работы с отчетами
     */
    @Inject
    ReportsUtils reportsUtils;
    
    /**
     * Сервис работы с хранилищем
     */
    @Inject
    ReportsStorageUtils reportStorageUtils;
    
    /**
     * Загрузчик объектов, по их uuid
     */
    @Inject
    IPrefixObjectLoaderService loaderService;
    
    @Override
    public SimpleResult<ArrayList<ReportParameter>> executeInTransaction(GetReportParametersAction action,
            ExecutionContext context)
            throws DispatchException
    {
        // получаем скрипт
        Script script = action.getScript();
        
        // загружаем объект и пользователя, если они заданы
        IUUIDIdentifiable subj = action.getSubjectUuid() != null ? loaderService.load(action.getSubjectUuid()) : null;
        // The user is loaded only when a UUID is given and its prefix is not superUser. A
        // superUser UUID is treated like no user and never reaches the loader, so any other prefix
        // is loaded and a superUser one gives null.
        IUUIDIdentifiable user = action.getUserUuid() != null
                && !UuidHelper.toPrefix(action.getUserUuid()).equals("superUser")
                        ? loaderService.load(action.getUserUuid())
                        : null;
        
        // получаем параметры отчета, находящиеся в скрипте и его предикатах
        ArrayList<ReportParameter> parameters = reportsUtils.getReportParameters(script, subj, user);
        // The swap's return value is not used, so the conversion has to work on this same list,
        // which is what gets returned.
        reportStorageUtils.swapUuidToDtObject(parameters);
        
        return new SimpleResult<ArrayList<ReportParameter>>(parameters);
    }
    
}
