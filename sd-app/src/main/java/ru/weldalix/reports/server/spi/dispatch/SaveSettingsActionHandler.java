/*
 * Saves the report settings carried by the action through ReportSettingsStorageService and returns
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
import ru.weldalix.reports.server.settings.ReportSettingsStorageService;
import ru.weldalix.reports.shared.dispatch.SaveSettingsAction;

/**
 * Обработчик действия {@link SaveSettingsAction}
 */
@Component
public class SaveSettingsActionHandler extends AbstractActionHandler<SaveSettingsAction, SimpleResult<Void>>
{
	/**
	 * The storage service that persists the settings.
	 */
	@Inject
	ReportSettingsStorageService service;
	/*--------------------------------------------------------------------------
	  Public methods
	--------------------------------------------------------------------------*/
	@Override
	public SimpleResult<Void> execute(SaveSettingsAction action, ExecutionContext context) throws DispatchException
	{
		// Exceptions from the storage service propagate to the dispatcher unchanged.
		service.save(action.getSettings());
		// Null payload; the result only signals completion.
		return new SimpleResult<Void>(null);
	}
}
