/*
 * Tells the client whether a report can be sent and gives an employee e-mail from the employee
 * data utilities, in a transaction. Sending ability is checked for the script when the action
 * carries one, and otherwise for the report UUID. Both answers go into one response.
 */
package ru.weldalix.reports.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.dispatch.EmployeeDataUtils;
import ru.weldalix.reports.server.spi.ReportsUtils;
import ru.weldalix.reports.shared.dispatch.GetSendReportAction;
import ru.weldalix.reports.shared.dispatch.GetSendReportResponse;

/**
 * Обработчик получения информации о возможности отправки отчёта.
 */
@Component
public class GetSendReportActionHandler extends TransactionalActionHandler<GetSendReportAction, GetSendReportResponse>
{
    /**
     * Сервис работы с отчетами на клиента.
     */
    @Inject
    private
    ReportsUtils reportsUtils;
    
    @Inject
    private
    EmployeeDataUtils employeeDataUtils;
    
    @Override
    public GetSendReportResponse executeInTransaction(GetSendReportAction action, ExecutionContext context)
            throws DispatchException
    {
        // A script takes precedence over the report UUID when both are present; the Boolean is
        // passed on to the response as returned.
        Boolean possibleToSend = null != action.getScript() ? reportsUtils.getPossibleToSend(action.getScript())
                : reportsUtils.getPossibleToSend(action.getReportUuid());
        String email = employeeDataUtils.getEmployeeEmail();
        return new GetSendReportResponse(possibleToSend, email);
    }
}
