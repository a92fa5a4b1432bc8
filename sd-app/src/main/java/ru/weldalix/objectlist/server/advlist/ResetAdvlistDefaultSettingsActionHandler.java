/*
 * Resets the default list settings for one content and card class by storing settings id 0 with
 * fixed flags for the user named in the action.
 */
package ru.weldalix.objectlist.server.advlist;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.objectlist.shared.advlist.ResetAdvlistDefaultSettingsAction;

/**
 * Обработчик сброса стандартных настроек 
 */
@Component
public class ResetAdvlistDefaultSettingsActionHandler extends TransactionalActionHandler<ResetAdvlistDefaultSettingsAction, EmptyResult>
{
	@Inject
	private AdvlistSettingsStorageService storageService;
	
	@Override
	public EmptyResult executeInTransaction(ResetAdvlistDefaultSettingsAction action, ExecutionContext context) throws DispatchException
	{
		// Id 0 is the same value the settings handlers use for no default, and the user UUID is
		// taken from the action, not from the current session.
		storageService.setActiveForUser(0L, action.getUserUuid(), action.getContentUuid(), false, false, true, action.getCardFqn());
		return EmptyResult.instance;
	}
}
