/*
 * Validates the workflow of the class named in the action and returns the validation text as the
 * result, without checking admin rights or changing metainfo.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;
import net.customware.gwt.dispatch.shared.general.StringResult;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.shared.dispatch2.wf.ValidateWorkflowAction;

@Component
public class ValidateWorkflowActionHandler extends TransactionalActionHandler<ValidateWorkflowAction, StringResult>
{

    @Inject
    private WorkflowActionHandlerUtils workflowUtils;

	@Override
	public StringResult executeInTransaction(ValidateWorkflowAction action, ExecutionContext context) throws DispatchException
	{
        // The string from the workflow utilities is returned as it is.
        String result = workflowUtils.validateWorkflow(action.getClassFqn());
        return new StringResult(result);
	}
}
