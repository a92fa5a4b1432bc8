/*
 * Returns the original tree selection as a set of strings by delegating, in a read transaction, to
 * the TreeSelectionProcessor bean fetched from the Spring context.
 */
package ru.weldalix.core.server.dispatch;

import java.util.HashSet;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.shared.dispatch.GetDtoTreeOriginalSelectionStateAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Выполнение дейсвия получения выделенных в дереве объектов
 * 
 *
 */
@Component
public class GetDtoTreeOriginalSelectionStateActionHandler 
		extends TransactionalReadActionHandler<GetDtoTreeOriginalSelectionStateAction, SimpleResult<HashSet<String>>>
{
	@Inject
	private SpringContext springContext;

    @Override
    public SimpleResult<java.util.HashSet<String>> executeInTransaction(GetDtoTreeOriginalSelectionStateAction action, ExecutionContext context)
            throws DispatchException
    {
		// Uses the execute overload of the processor that takes this action type; the bean is
		// resolved on each call.
		return springContext.getBean(TreeSelectionProcessor.class).execute(action);
    }

}
