/*
 * Sets a service-time attribute on a service call. An explicitly passed value is used as is. When
 * none is passed, the value is computed by OperationUtils.getSupportHours from the call, under a
 * permission on the call's agreement attribute. The resulting value is also checked by the
 * set-attribute validator.
 */
package ru.weldalix.core.server.bo.bop;

import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.SetAttrValueOperation;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;

/**
 * Задание бизнес-времени в объекте заявки
 */
@Component
public class ServiceTimeOperation<V> extends SetAttrValueOperation<ServiceCall, V>
{
    @Inject
    OperationUtils operationUtils;
    
    /**
     * @{inheritDoc}
     */
    @Override
    protected V getNewValue(final AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx)
    {
        V newValue = super.getNewValue(ctx);
        if(null == newValue)
        {
            // Вычисляем время обслуживания с выданным разрешением на атрибут контракта
            GrantedPermission gp = new GrantedPermission(ctx.getContext().getObject().getMetaClass()).attrPermit(
                    Boolean.FALSE, "agreement");
            // callWithGrantedPermission runs the Callable with gp in effect, so getSupportHours is
            // given access to the agreement attribute. Its result is cast unchecked to V.
            return authorizeRunner.callWithGrantedPermission(gp, new Callable<V>()
            {
                @SuppressWarnings("unchecked")
                @Override
                public V call() throws Exception
                {
                    return (V)operationUtils.getSupportHours(ctx.getContext().getObject());
                }
            });
        }
        return newValue;
    }
    
    /**
     * @{inheritDoc}
     */
    @Override
    protected void validate(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx, V oldValue, V newValue)
    {
        super.validate(ctx, oldValue, newValue);
        // The check runs after the base validation, so base failures are reported first.
        validator.validateSetAttrOperation(ctx.getContext(), ctx.getId(), newValue);
    }
}
