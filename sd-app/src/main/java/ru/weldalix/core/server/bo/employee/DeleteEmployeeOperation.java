/*
 * Deletes an employee with extra checks beforehand. Both responsible checks run over the
 * employee's teams against the operation context. Only when the context holds no errors afterwards
 * is the employee's "favoritesState" entry, keyed by the employee UUID, removed from meta storage.
 */
package ru.weldalix.core.server.bo.employee;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.bo.bop.DeleteOperation;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;

@Component
public class DeleteEmployeeOperation extends DeleteOperation<Employee>
{
    @Inject
    EmployeeUtils employeeUtils;
    @Inject
    MetaStorageService metaStorageService;

    @Override
    protected void additionalCheckBeforeDelete(AtomOperationContext<IHasObjectBOContext<Employee>> ctx)
    {
        employeeUtils.checkStateResponsible(ctx.getContext().getObject().getTeams(), ctx.getContext());
        employeeUtils.checkHasResponsibles(ctx.getContext().getObject().getTeams(), ctx.getContext(), null);
        // The order matters: the entry is removed only after both checks leave the context without
        // errors, so when errors are present the stored entry stays untouched.
        if (ctx.getContext().getErrors().isEmpty())
        {
            metaStorageService.remove("favoritesState", ctx.getContext().getObject().getUUID());
        }
    }
}
