/*
 * Runs the transactional handling of report template updates while holding the storage service's
 * write lock, so concurrent updates through subclasses are serialized.
 */
package ru.weldalix.reports.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.reports.server.ReportsStorageService;

public abstract class UpdateReportTemplateActionHandlerBase<A extends Action<R>, R extends Result>
        extends TransactionalActionHandler<A, R>
{
	/**
	 * Package-private so subclasses such as the template save handler use the same storage service
	 * instance.
	 */
	@Inject
	ReportsStorageService reportsStorageService;

	@Override
	protected R createCallableAndExecute(A action, ExecutionContext context)
	{
		// The lock is taken before the try, so a failed lock() never reaches the unlock in
		// finally.
		reportsStorageService.getWriteLock().lock();
		try
		{
			// Everything the superclass runs for this action happens while the write lock is held.
			return super.createCallableAndExecute(action, context);
		}
		finally
		{
			// Released even when the handling throws.
			reportsStorageService.getWriteLock().unlock();
		}
	}
}
