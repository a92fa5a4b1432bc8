/*
 * Stores an employee password in encoded form. perform builds a permission grant for the
 * employee's metaclass and adds ChangePasswd only for existing employees whose current user
 * already holds it. The inherited operation then runs under that grant. setNewValue encodes the
 * value with the employee UUID as salt, and eventChange records a password change only for
 * existing employees.
 */
package ru.weldalix.core.server.bo.bop;

import javax.inject.Inject;

import org.springframework.security.authentication.dao.SaltSource;
import org.springframework.security.authentication.encoding.PasswordEncoder;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.SetAttrValueOperation;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.bo.employee.Employee;

/**
 * Операция установки пароля сотруднику
 *
 */
@Component
public class SetEmployeePasswordOperation<T extends Employee> extends SetAttrValueOperation<Employee, String>
{
    @Inject
    SaltSource saltSource;

    @Inject
    PasswordEncoder passwordEncoder;

    @Override
    public void perform(final AtomOperationContext<IHasObjectBOContext<Employee>> ctx)
    {
        GrantedPermission gp = new GrantedPermission(ctx.getContext().getObject().getMetaClass());
        // The check is made against the pre-change subject. New employees never get ChangePasswd
        // added here.
        if (!ctx.getContext().isNewObject() && authorize.hasPermission(
                new BopAuthorizationContext(ctx.getContext(), operationHelper.getOldSubject(ctx.getContext())),
                "ChangePasswd"))
        {
            gp.permit("ChangePasswd");
        }
        // super.perform runs inside the runner, so permission checks in the inherited code see the
        // grant.
        authorizeRunner.runWithGrantedPermission(gp, //
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        SetEmployeePasswordOperation.super.perform(ctx);
                    }
                });
    }

    @Override
    protected void eventChange(AtomOperationContext<IHasObjectBOContext<Employee>> ctx, String oldValue,
            String newValue)
    {
        // Creating an employee with a password records no changePasswd event, and the employee
        // title is the event parameter.
        if (!ctx.getContext().isNewObject())
        {
            eventService.event("changePasswd", ctx.getContext().getObject(), null,
                    ctx.getContext().getObject().getTitle());
        }
    }

    @Override
    protected void setNewValue(AtomOperationContext<IHasObjectBOContext<Employee>> ctx, Employee object,
            String newValue)
    {
        // An empty value clears the stored password to null instead of encoding an empty string.
        if (StringUtilities.isEmpty(newValue))
        {
            super.setNewValue(ctx, object, null);
        }
        else
        {
            // The salt is the UUID of the context object, which is the employee being edited.
            super.setNewValue(ctx, object,
                    passwordEncoder.encodePassword(newValue, ctx.getContext().getObject().getUUID()));
        }
    }
}
