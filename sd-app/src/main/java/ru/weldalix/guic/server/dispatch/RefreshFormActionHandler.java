/*
 * Refreshes a form in a transaction. The controller bean named by the form receives onRefresh with
 * the form and its environment. The same form and environment objects are then wrapped in a new
 * ComponentDto, so whatever the controller changed in them is what goes back.
 */
package ru.weldalix.guic.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.guic.server.controller.IFormController;
import ru.weldalix.guic.shared.components.Form;
import ru.weldalix.guic.shared.dispatch.ComponentDto;
import ru.weldalix.guic.shared.dispatch.RefreshFormAction;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

@Component
public class RefreshFormActionHandler extends TransactionalActionHandler<RefreshFormAction, ComponentDto>
{
    @Inject
    private SpringContext springContext;

    @Override
    public ComponentDto executeInTransaction(RefreshFormAction action, ExecutionContext context)
            throws DispatchException
    {
        Form form = (Form)action.getComponent().getComponent();
        IUIEnvironment env = action.getComponent().getEnvironment();
        IFormController controller = springContext.getBean(form.getController(), IFormController.class);
        controller.onRefresh(form, env);
        return new ComponentDto(form, env);
    }
}
