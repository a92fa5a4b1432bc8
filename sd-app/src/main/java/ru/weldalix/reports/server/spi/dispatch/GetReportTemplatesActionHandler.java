/*
 * Loads report template descriptions for the client in a transaction. Templates are fetched by the
 * requested codes, and their count is checked against the number of codes. Each one is then
 * prepared for sending by the DTO utilities before the collection is returned. A
 * NoSuchElementException raised along the way is wrapped in an FxException.
 */
package ru.weldalix.reports.server.spi.dispatch;

import com.google.common.base.Preconditions;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.NoSuchElementException;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.reports.server.ReportsStorageService;
import ru.weldalix.reports.server.spi.ReportsDtObjectUtils;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.dispatch.GetReportTemplatesAction;

/**
 * Получение описания моделей отчета на клиент
 * 
 */
@Component
public class GetReportTemplatesActionHandler
        extends TransactionalActionHandler<GetReportTemplatesAction, SimpleResult<Collection<ReportTemplate>>>
{
    /**
     * Сервис работы с шаблонами
     */
    @Inject
    private
    ReportsStorageService service;
    
    @Inject
    private
    ReportsDtObjectUtils utils;
    
    @Override
    public SimpleResult<Collection<ReportTemplate>> executeInTransaction(final GetReportTemplatesAction action,
            ExecutionContext context)
            throws DispatchException
    {
        try
        {
            ArrayList<String> codes = action.getCodes();
            Collection<ReportTemplate> result = service.getTemplates(codes);
            // A null code list passes this check, while a given list must match the result in
            // size. For example, codes a and b with only a found give sizes 2 and 1, so an
            // IllegalArgumentException naming the codes is thrown.
            Preconditions.checkArgument(null == codes || codes.size() == result.size(), "Not all templates '%s' found",
                    codes);
            FunctionalIterables.make(result).each(new Block<ReportTemplate>()
            {
                @Override
                public void apply(ReportTemplate rt)
                {
                    // Each template is prepared in place, and the same collection is then
                    // returned.
                    utils.beforeSendClient(rt);
                }
            });
            return new SimpleResult<Collection<ReportTemplate>>(result);
        }
        catch (NoSuchElementException e)
        {
            throw new FxException("GetReportTemplatesActionHandler", e);
        }
    }
}
