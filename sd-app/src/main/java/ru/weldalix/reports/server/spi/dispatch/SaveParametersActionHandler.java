/*
 * Saves the report parameters carried in the action's context through ReportsService and returns
 * an empty result. It runs as a plain AbstractActionHandler, without opening a transaction of its
 * own.
 */
package ru.weldalix.reports.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.reports.server.ReportsService;
import ru.weldalix.reports.shared.dispatch.SaveParametersAction;

/**
 * Обработчик действия {@link SaveParametersAction}
 */
@Component
public class SaveParametersActionHandler extends AbstractActionHandler<SaveParametersAction, SimpleResult<Void>>
{
	/**
	 * The reports service that performs the actual save.
	 */
	@Inject
	ReportsService service;
	/*--------------------------------------------------------------------------
	  Public methods
	--------------------------------------------------------------------------*/
	@Override
	public SimpleResult<Void> execute(SaveParametersAction action, ExecutionContext context) throws DispatchException
	{
		// Any exception from the service propagates to the dispatcher unchanged.
		service.saveParameters(action.getContext());
		// The result carries null and only signals that the save completed.
		return new SimpleResult<Void>(null);
	}
}
