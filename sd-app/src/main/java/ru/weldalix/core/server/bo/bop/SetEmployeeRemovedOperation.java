package ru.weldalix.core.server.bo.bop;

import java.util.Arrays;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.EmployeeUtils;
import ru.weldalix.core.server.license.LicenseChecker;

/**
 * Операция установки признака архивности сотрудника
 *
 */
@Component
public class SetEmployeeRemovedOperation extends SetRemovedOperation<Employee>
{
    @Inject
    LicenseChecker licenseChecker;

    @Inject
    EmployeeUtils employeeUtils;

    @Override
    public void performWithoutCheck(AtomOperationContext<IHasObjectBOContext<Employee>> ctx, Boolean oldValue,
            Boolean newValue)
    {
        // При установке признака
        if (newValue)
        {
            // Проверка состояний объектов, за которые отвечают команды сотрудника
            employeeUtils.checkStateResponsible(ctx.getContext().getObject().getTeams(), ctx.getContext());
            // Проверка наличия других ответственных для объектов,
            // за которые отвечают сотрудник и его команды
            employeeUtils.checkHasResponsibles(ctx.getContext().getObject().getTeams(), ctx.getContext(), null);

            // сброс полей логин и пароля
            GrantedPermission gp = new GrantedPermission(ctx.getContext().getObject().getMetaClass()) //
                    .permit("ChangePasswd") //
                    .attrPermit("login");
            // Login and password are set to null as follow-up operations, with permissions granted
            // and the required check skipped, so that archiving cannot fail on these required or
            // protected fields.
            ctx.setProperty("login", null);
            ctx.setProperty("password", null);
            // пропускаем проверку обязательности
            ctx.setProperty("skipRequiredValidation", true);

            ctx.getProcess().addOperations(Arrays.asList(//
                    "login", //
                    "password"), gp);
        }
        else
        {
            // При снятии признака
            // Проверка лицензии, выдача ошибки в
            // случае превышения количества допустимых неархивных сотрудников

            licenseChecker.checkLicenseIfNecessary(//
                    ctx.getContext().getObject().getLicense(), //
                    null, //
                    ctx.getContext().getObject());
        }
        super.performWithoutCheck(ctx, oldValue, newValue);
    }
}
