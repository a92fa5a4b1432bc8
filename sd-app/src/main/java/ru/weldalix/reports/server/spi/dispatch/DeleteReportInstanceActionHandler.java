/*
 * Deletes one report instance: the UUID in the action is resolved to an object by the prefix
 * loader, cast to a report instance and handed to the DAO for deletion, and then an empty result
 * is returned. If the UUID names an object of another type, the cast throws a ClassCastException
 * before anything is deleted.
 */
package ru.weldalix.reports.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.reports.server.objects.ReportInstance;
import ru.weldalix.reports.server.objects.ReportInstanceDao;
import ru.weldalix.reports.shared.dispatch.DeleteReportInstanceAction;

/**
 * Удаление отчета (экземпляра)
 * 
 */
@Component
public class DeleteReportInstanceActionHandler
        extends AbstractActionHandler<DeleteReportInstanceAction, SimpleResult<Void>>
{
    
    /**
     * Сервис работы с экземплярами отчетов
     */
    @Inject
    ReportInstanceDao dao;
    
    /**
     * Загрузчик объектов, по их uuid
     */
    @Inject
    IPrefixObjectLoaderService loader;
    
    @Override
    public SimpleResult<Void> execute(DeleteReportInstanceAction action, ExecutionContext context)
            throws DispatchException
    {
        // по переданному UUID удаляем соответствующий экземпляр отчета
        dao.delete((ReportInstance)loader.get(action.getReportUUID()));
        // The Void result carries null, so the client learns only that the call ended without an
        // exception.
        return new SimpleResult<Void>(null);
    }
    
}
