/*
 * Builds the extra properties shown for a report instance about its e-mail sending, inside a
 * transaction. The instance is loaded by UUID. If it has a recipient e-mail, one string-typed
 * property is added: its title is a localized success or failure text chosen by the sent flag, and
 * its value is the address. Otherwise the list comes back empty.
 */
package ru.weldalix.reports.server.spi.dispatch;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.reports.server.objects.ReportInstance;
import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.dispatch.GetReportPropertiesAction;

/**
 * Получение информации об отправке отчета.
 */
@Component
public class GetReportPropertiesActionHandler
        extends TransactionalActionHandler<GetReportPropertiesAction, SimpleResult<ArrayList<ReportParameter>>>
{
    
    /**
     * Различные утилиты общего назначения.
     */
    @Inject
    private
    CommonUtils commonUtils;
    
    @Inject
    private
    MessageFacade messages;
    
    @Override
    public SimpleResult<ArrayList<ReportParameter>> executeInTransaction(GetReportPropertiesAction action,
            ExecutionContext context)
            throws DispatchException
    {
        ArrayList<ReportParameter> properties = Lists.newArrayList();
        ReportInstance instance = (ReportInstance)commonUtils.getByUUID(action.getReportUuid());
        
        // With no recipient there is nothing to show, and the result stays an empty list; the
        // loaded instance itself is not checked for null before this.
        if (null != instance.getRecipientEmail())
        {
            // добавляем свойство отчета,содержащего информацию об отправке сообщения
            String title = instance.getIsSent() ? messages.getMessage("reports.sentEmail.success")
                    : messages.getMessage("reports.sentEmail.failure");
            // The property code is fixed as SendEmailState and its type as string, and the
            // recipient address is its value.
            ReportParameter property = new ReportParameter("SendEmailState", title, "string",
                    instance.getRecipientEmail());
            properties.add(property);
        }
        return new SimpleResult<ArrayList<ReportParameter>>(properties);
    }
}
