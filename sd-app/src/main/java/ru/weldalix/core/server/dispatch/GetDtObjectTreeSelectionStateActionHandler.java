/*
 * Answers a tree-selection-state request inside a read transaction by fetching
 * TreeSelectionProcessor from the Spring context and returning its result.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.shared.dispatch.GetDtObjectTreeSelectionStateAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectTreeSelectionStateResponse;

/**
 * Выполнение дейсвия получения выделенных в дереве объектов
 * 
 *
 */
@Component
public class GetDtObjectTreeSelectionStateActionHandler 
		extends TransactionalReadActionHandler<GetDtObjectTreeSelectionStateAction, GetDtObjectTreeSelectionStateResponse>
{
	@Inject
	private SpringContext springContext;

    @Override
    public GetDtObjectTreeSelectionStateResponse executeInTransaction(GetDtObjectTreeSelectionStateAction action, ExecutionContext context)
            throws DispatchException
    {
		// The processor bean is looked up on every call rather than injected; all selection logic
		// lives in its execute.
		return springContext.getBean(TreeSelectionProcessor.class).execute(action);
    }

}
