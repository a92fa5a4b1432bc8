/*
 * Attribute operation that changes an employee's license codes. It first validates the change
 * through the license checker and EmployeeUtils, then logs the change in a common event log.
 * getNewValue turns a null value into {notLicensed}. validate checks responsibilities against the
 * pending codes before they are stored.
 */
package ru.weldalix.core.server.bo.employee;

import com.google.common.collect.Sets;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.SetAttrValueOperationWithCheck;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.license.LicenseChecker;
import ru.weldalix.core.server.license.LicensingFormatter;
import ru.weldalix.core.shared.attr.FormatterContext;

/**
 * Смена лицензии у сотрудника.
 *
 *
 */
@Component
public class SetEmployeeLicenseOperation extends SetAttrValueOperationWithCheck<Employee, Collection<String>>
{
    @Inject
    LicenseChecker licenseChecker;
    @Inject
    LicensingFormatter formatter;
    @Inject
    EmployeeUtils employeeUtils;

    /**
     * Конструктор класса
     */
    public SetEmployeeLicenseOperation()
    {
        super(false);
    }

    /**
     * Пишет в журнал событие смены лицензии сотрудника.
     */
    public void eventToCommonLog(AtomOperationContext<IHasObjectBOContext<Employee>> ctx,
        Collection<String> newValue)
    {
        String title = ctx.getContext().getObject().getTitle();
        // The license codes are formatted with a FormatterContext built from null before being
        // written to the event.
        String license = formatter.format(new FormatterContext(null), newValue);
        // The event is recorded under the code changeLicense on the employee, with the employee
        // title and the formatted license as its arguments.
        eventService.event("changeLicense", ctx.getContext().getObject(), null, title, license);
    }

    @Override
    protected void eventChange(AtomOperationContext<IHasObjectBOContext<Employee>> ctx,
            Collection<String> oldValue, Collection<String> newValue)
    {
        // The base change event is written first; the common log entry follows it.
        super.eventChange(ctx, oldValue, newValue);
        eventToCommonLog(ctx, newValue);
    }

    @Override
    protected Collection<String> getNewValue(AtomOperationContext<IHasObjectBOContext<Employee>> ctx)
    {
        Collection<String> newValue = super.getNewValue(ctx);
        // A cleared license becomes the explicit set {notLicensed}, so downstream checks see a
        // non-null collection.
        return (newValue == null) ? Sets.newHashSet("notLicensed") : newValue;
    }

    @Override
    protected void validate(AtomOperationContext<IHasObjectBOContext<Employee>> ctx,
            Collection<String> oldValue, Collection<String> newValue)
    {
        super.validate(ctx, oldValue, newValue);
        // Copies of the new and old codes are handed to the license checker, which decides whether
        // a license check applies for this employee.
        licenseChecker.checkLicenseIfNecessary(Sets.newHashSet(newValue), Sets.newHashSet(oldValue), ctx.getContext().getObject());

        // In the process with id AddObject, only the license check runs and all team
        // responsibility checks are skipped.
        if ("AddObject".equals(ctx.getProcess().getId()))
        {
            return;
        }
        // Responsibilities are checked against the pending license codes, so a class the employee
        // still covers after the change is not reported.
        employeeUtils.checkHasResponsibles(ctx.getContext().getObject().getTeams(),
            ctx.getContext(), Sets.newHashSet(newValue));

        // Проверка на ответственность в состояниях только в том случае, когда сотрудник стал не исполнителем
        if (newValue.contains("notLicensed"))
        {
            // State responsibilities are checked for all of the employee's current teams.
            employeeUtils.checkStateResponsible(Sets.newHashSet(ctx.getContext().getObject().getTeams()),
                ctx.getContext());
        }
    }
}
