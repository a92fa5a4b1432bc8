/*
 * Passes the action's object UUIDs to the operation helper's comment-amount check and returns the
 * strings it produces, wrapped in a SimpleResult.
 */
package ru.weldalix.core.server.dispatch;

import java.util.Collection;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.core.shared.dispatch.CheckObjectsExceedsCommentsAmountAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Обработчик проверки превышения допустимого количества комментариев у объектов
 */
@Component
public class CheckObjectsExceedsCommentsAmountActionHandler
		extends TransactionalActionHandler<CheckObjectsExceedsCommentsAmountAction, SimpleResult<Collection<String>>>
{
	@Inject
	OperationHelper operationHelper;

	@Override
	public SimpleResult<Collection<String>> executeInTransaction(CheckObjectsExceedsCommentsAmountAction action, ExecutionContext context)
			throws DispatchException
	{
		// All counting and limit logic lives in OperationHelper. This handler adds no filtering,
		// so whatever collection the helper returns, including an empty one, goes back unchanged.
		Collection<String> result = operationHelper.checkExceededCommentsAmount(action.getUuids());
		return new SimpleResult<Collection<String>>(result);
	}

}
