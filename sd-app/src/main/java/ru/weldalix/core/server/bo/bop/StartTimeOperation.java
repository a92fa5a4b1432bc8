/*
 * Sets a service call's start time and computes it when none is given. getNewValue falls back to
 * the service time calculator's start date, and validate passes the value to the validator.
 * perform then lets the process's deadLineTime operations modify deadLineTime.
 */
package ru.weldalix.core.server.bo.bop;

import java.util.Date;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.SetAttrValueOperation;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.timing.calculate.ITimingCalculator;

/**
 * Операция установки значения атрибута starttime
 */
@Component
public class StartTimeOperation extends SetAttrValueOperation<ServiceCall, Date>
{
    @Inject
    OperationUtils operationUtils;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx)
    {
        super.perform(ctx);

        // Всегда разрешаем модифицировать атрибут deadLineTime, если операция начала оказания выполняется
        GrantedPermission gp = new GrantedPermission(ctx.getContext().getObjectFqn())
            .attrPermit("deadLineTime");
        // The grant is issued on every run, after the inherited perform, and covers only the
        // deadLineTime attribute of the object's class.
        ctx.getProcess().grantOperationsPermission(gp, "deadLineTime");
    }

    @Override
    protected Date getNewValue(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx)
    {
        Date newValue = super.getNewValue(ctx);
        // A null requested value means the start time must be derived: the calculator built for
        // this call supplies its service start date.
        if (null == newValue)
        {
            ServiceCall serviceCall = ctx.getContext().getObject();
            ITimingCalculator calculator = operationUtils.getServicetimeCalculator(serviceCall);
            return calculator.getServiceStartDate();
        }
        return newValue;
    }

    @Override
    protected void validate(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx, Date oldValue, Date newValue)
    {
        super.validate(ctx, oldValue, newValue);

        // Besides the inherited checks, the validator checks the value against the attribute named
        // by the operation id.
        validator.validateSetAttrOperation(ctx.getContext(), ctx.getId(), newValue);
    }
}
