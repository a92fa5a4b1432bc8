/*
 * Sets a service call's deadline. An explicit value is used as given; otherwise the deadline is
 * computed from the start time plus the resolution time, using that call's service-time
 * calculator. Validation runs the parent's checks first and then the shared validator.
 */
package ru.weldalix.core.server.bo.bop;

import java.util.Date;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.SetAttrValueOperation;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.timing.calculate.ITimingCalculator;

@Component
public class DeadLineTimeOperation extends SetAttrValueOperation<ServiceCall, Date>
{
    private static final Logger LOG = LoggerFactory.getLogger(DeadLineTimeOperation.class);

    @Inject
    OperationUtils operationUtils;

    @Override
    protected Date getNewValue(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx)
    {
        // A value passed explicitly in the context takes priority over the computed one.
        Date newValue = super.getNewValue(ctx);
        if(null == newValue)
        {
            // The flag is read once so that the debug lines before and after the calculation
            // agree.
            boolean debugEnabled = LOG.isDebugEnabled();
            ServiceCall serviceCall = ctx.getContext().getObject();
            DateTimeInterval resolutionTime = serviceCall.getResolutionTime();
            // Without a resolution time no deadline can be derived, so the attribute is left null.
            if(null == resolutionTime)
            {
                LOG.info("Resolution time not set. Skip.");
                return null;
            }
            if(debugEnabled)
            {
                LOG.debug("StartTime is " + serviceCall.getStartTime());
                LOG.debug("ResolutionTime is " + resolutionTime);
            }

            // The calculator is obtained per service call. Both the start date and the duration
            // are set before getServiceEndDate is read.
            ITimingCalculator calculator = operationUtils.getServicetimeCalculator(serviceCall);
            calculator.setStartDate(serviceCall.getStartTime());
            // The calculator takes the resolution interval in milliseconds.
            calculator.setServiceTime(resolutionTime.toMiliseconds());

            Date result = calculator.getServiceEndDate();
            if(debugEnabled)
            {
                LOG.debug("DeadLineTime is " + result);
            }
            return result;
        }
        else
        {
            return newValue;
        }
    }

    @Override
    protected void validate(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx, Date oldValue, Date newValue)
    {
        super.validate(ctx, oldValue, newValue);
        // The extra check receives the business context, the operation id and the final value,
        // which may have been computed.
        validator.validateSetAttrOperation(ctx.getContext(), ctx.getId(), newValue);
    }

}
