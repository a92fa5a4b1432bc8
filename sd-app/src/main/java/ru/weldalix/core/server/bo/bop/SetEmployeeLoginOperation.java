/*
 * Normalizes and validates an employee login. getNewValue turns blank input into null, and
 * validate then skips all login checks for a null value. When logins are not case sensitive, it
 * reports other employees whose login matches without regard to case. In every mode it reports a
 * login that matches a superuser name. Each conflict is added to the context as a ForbidException
 * with the attribute title, a localized class label and the conflicting names.
 */
package ru.weldalix.core.server.bo.bop;

import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.bcp.server.operations.SetAttrValueOperation;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.EmployeeDao;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.sec.server.employee.EmployeeLoginService;
import ru.weldalix.sec.server.superuser.SuperUserDetailsService;

/**
 * Операция установки логина сотрудника
 *
 */
@Component
public class SetEmployeeLoginOperation<T extends Employee> extends SetAttrValueOperation<Employee, String>
{
    @Inject
    SuperUserDetailsService superUserDetailsService;

    @Inject
    EmployeeLoginService employeeLoginService;

    @Inject
    EmployeeDao<T> dao;

    @Inject
    MessageFacade messages;

    @Override
    protected String getNewValue(AtomOperationContext<IHasObjectBOContext<Employee>> ctx)
    {
        String newValue = super.getNewValue(ctx);
        // Values that isEmptyTrim counts as empty become null, so the login is cleared. Other
        // values are returned unchanged, without trimming.
        if (StringUtilities.isEmptyTrim(newValue))
        {
            return null;
        }
        return newValue;
    }

    @Override
    protected void validate(AtomOperationContext<IHasObjectBOContext<Employee>> ctx, String oldValue, String newValue)
    {
        super.validate(ctx, oldValue, newValue);
        // A null login needs no uniqueness checks.
        if (null == newValue)
        {
            return;
        }

        String classTitle = messages.getMessage("setEmployeeLoginOperation.user");

        // In case-sensitive mode this lookup is skipped, and only the superuser check below runs
        // here.
        if (!employeeLoginService.isLoginCaseSensitive())
        {
            List<T> result = dao.getByLoginCaseInsensitive(newValue);
            // Removes the edited employee, so keeping its own login, or changing only its case, is
            // not a clash. The DAO result must be modifiable.
            result.remove(ctx.getContext().getObject());
            if (!result.isEmpty())
            {
                // The last parameter lists the titles of the clashing employees through
                // TITLE_EXTRACTOR.
                ctx.getContext().addError(new ForbidException("OperationValidator.checkAttrUnique.error")//
                        .setParams(ctx.getContext().getObject(), //
                                getAttribute(ctx).getTitle(), //
                                classTitle, //
                                StringUtilities.join(result, ITitled.TITLE_EXTRACTOR)));
            }
        }

        // In either mode the login must not match a superuser name. Errors are added to the context
        // instead of being thrown, so other validations still run.
        if (superUserDetailsService.hasSuperUser(newValue))
        {
            String superUser = messages.getMessage("setEmployeeLoginOperation.superuser", newValue);
            ctx.getContext()
                    .addError(new ForbidException("OperationValidator.checkAttrUnique.error")
                            .setParams(ctx.getContext().getObject(), //
                                    getAttribute(ctx).getTitle(), //
                                    classTitle, //
                                    superUser));
        }
    }
}
