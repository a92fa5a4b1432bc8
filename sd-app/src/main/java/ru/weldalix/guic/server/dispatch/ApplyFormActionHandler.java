/*
 * Handles a form apply request in a transaction. The action's component is cast to Form, and the
 * controller bean named by the form is fetched as an IFormController. Its onApply then receives
 * the form together with the environment sent along.
 */
package ru.weldalix.guic.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.guic.server.controller.IFormController;
import ru.weldalix.guic.shared.components.Form;
import ru.weldalix.guic.shared.dispatch.ApplyFormAction;

@Component
public class ApplyFormActionHandler extends TransactionalActionHandler<ApplyFormAction, SimpleResult<Void>>
{
    @Inject
    private SpringContext springContext;

    @Override
    public SimpleResult<Void> executeInTransaction(ApplyFormAction action, ExecutionContext context)
            throws DispatchException
    {
        Form form = (Form)action.getComponent().getComponent();
        IFormController controller = springContext.getBean(form.getController(), IFormController.class);
        controller.onApply(form, action.getComponent().getEnvironment());
        // Applying yields no data, so the result only wraps null.
        return new SimpleResult<Void>(null);
    }
}
