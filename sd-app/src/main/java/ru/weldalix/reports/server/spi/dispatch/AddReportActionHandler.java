/*
 * Handles the add-report action inside a transaction: the reports service stores a report built
 * from the action's properties and returns its UUID, then a nested get-object action is run
 * through the injected dispatcher to load that report by UUID, and the loaded object goes back to
 * the caller in a simple result.
 */
package ru.weldalix.reports.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.GetDtObjectAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.reports.server.ReportsService;
import ru.weldalix.reports.shared.dispatch.AddReportAction;

/**
 * Сохранение отчета (экземпляра)
 * 
 */
@Component
public class AddReportActionHandler extends TransactionalActionHandler<AddReportAction, SimpleResult<DtObject>>
{
    
    /**
     * Сервис работы с отчётами
     */
    @Inject
    ReportsService reportsService;
    
    /**
     * Диспетчер действий
     */
    @Inject
    Dispatch dispatch;
    
    @Override
    public SimpleResult<DtObject> executeInTransaction(AddReportAction action, ExecutionContext context)
            throws DispatchException
    {
        String reportUUID = reportsService.addReport(action.getProperties());
        GetDtObjectAction getReportAction = new GetDtObjectAction(reportUUID);
        // The nested lookup runs only after addReport has returned, so it loads the report just
        // stored, by the UUID that call produced.
        DtObject dtObj = dispatch.execute(getReportAction).getObj();
        return new SimpleResult<DtObject>(dtObj);
    }
}
