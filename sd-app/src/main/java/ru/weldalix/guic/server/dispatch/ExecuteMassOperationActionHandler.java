/*
 * Runs a mass operation in a transaction. The bean named by the operation's controller is fetched,
 * cast to MassOperationController and handed the objects from the action. Its response goes back
 * to the client as is.
 */
package ru.weldalix.guic.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.guic.server.controller.MassOperationController;
import ru.weldalix.guic.shared.components.MassOperation;
import ru.weldalix.guic.shared.dispatch.ExecuteMassOperationAction;
import ru.weldalix.guic.shared.dispatch.ExecuteMassOperationResponse;

/**
 * Обработчик действий выполняющий массовую операцию.
 */
@Component
public class ExecuteMassOperationActionHandler
        extends TransactionalActionHandler<ExecuteMassOperationAction, ExecuteMassOperationResponse>
{

    @Inject
    private SpringContext springContext;

    @Override
    public ExecuteMassOperationResponse executeInTransaction(ExecuteMassOperationAction action,
            ExecutionContext context) throws DispatchException
    {
        MassOperation operation = action.getMassOperation();
        // The lookup is by name only, so a bean of any other type fails here with a
        // ClassCastException.
        MassOperationController controller = (MassOperationController)springContext.getBean(operation.getController());
        return controller.onExecute(action.getObjects());
    }

}
