/*
 * Provides the shared base for the timer status-change operations, holding the injected helpers
 * and the logic common to both timer kinds. Attribute values are read directly from the business
 * object through the accessor helper, without permission checks. A status change is detected by
 * comparing the context's current and new status. logChange is the step that actually writes the
 * new status onto the timer, so it must run for a transition to take effect.
 */
package ru.weldalix.core.server.timer.bcp.operations;

import javax.inject.Inject;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.timer.AbstractTimer;
import ru.weldalix.core.server.timer.TimerUtils;
import ru.weldalix.core.server.timer.bcp.AbstractTimerCalculationOperation;
import ru.weldalix.core.server.timer.bcp.TimerCalculationContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.timer.AbstractTimerDto;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Имплементация набора операций по изменению таймера.
 */
public abstract class TimerStatusChangeOperationsImpl <T extends AbstractTimer, DT extends AbstractTimerDto>
        implements TimerStatusChangeOperations<T, DT>
{
    /**
     * Used by subclasses for deadline, elapsed and allowance calculations, and to obtain timer
     * definitions and timer contexts.
     */
    @Inject
    protected TimerUtils timerUtils;
    /**
     * Reads attribute values from the business object without permission checks; both attribute
     * reads in this class go through it.
     */
    @Inject
    protected AccessorHelper accessorHelper;

    /**
     * @see TimerStatusChangeOperations#getNewAttributeValue(TimerCalculationContext, IHasObjectBOContext)
     */
    @Override
    public DT getNewAttributeValue(TimerCalculationContext<T, DT> timerCalcContext,
            IHasObjectBOContext<IHasMetaInfo> context)
    {
        IHasMetaInfo object = context.getObject();
        // The new value is whatever is currently stored in the timer's own attribute, looked up by
        // its code.
        return accessorHelper.getAttributeValueWithoutPermission(object, timerCalcContext.getAttribute().getCode());
    }

    /**
     * @see TimerStatusChangeOperations#isCanStart(TimerDefinition, IHasObjectBOContext)
     */
    @Override
    public boolean isCanStart(TimerDefinition timerDefinition, IHasObjectBOContext<IHasMetaInfo> context)
    {
        // A timer cannot start without a time zone value. The ASTRO metric needs nothing more,
        // while any other metric also needs the service time attribute to be set.
        if (null == getAttributeValue(timerDefinition.getTimeZoneAttribute(), context))
        {
            return false;
        }
        if (TimerDefinition.TimeMetric.ASTRO.equals(timerDefinition.getTimeMetric()))
        {
            return true;
        }
        return null != getAttributeValue(timerDefinition.getServiceTimeAttribute(), context);
    }

    /**
     * @see TimerStatusChangeOperations#isChanged(TimerCalculationContext)
     */
    @Override
    public boolean isChanged(TimerCalculationContext<T, DT> timerCalcContext)
    {
        // Only the status is compared here; the deadline subclass adds its own deadline
        // comparison.
        return !ObjectUtils.equals(timerCalcContext.getCurrentStatus(), timerCalcContext.getNewStatus());
    }

    /**
     * @see TimerStatusChangeOperations#logChange(TimerCalculationContext, IHasObjectBOContext)
     */
    @Override
    public void logChange(TimerCalculationContext<T, DT> timerCalcContext, IHasObjectBOContext<IHasMetaInfo> context)
    {
        if (!ObjectUtils.equals(timerCalcContext.getCurrentStatus(), timerCalcContext.getNewStatus()))
        {
            if (AbstractTimerCalculationOperation.LOG.isDebugEnabled())
            {
                AbstractTimerCalculationOperation.LOG.debug("Timer change status '"
                    + timerCalcContext.getCurrentStatus() + "' => '" + timerCalcContext.getNewStatus() + "'");
            }
            // Besides logging, this line stores the new status on the timer. When the status is
            // unchanged, the timer's status is left as it is.
            timerCalcContext.getTimer().setStatus(timerCalcContext.getNewStatus());
        }
    }

    /**
     * Возвращает значение атрибута strAttr бизнес объекта context.
     *
     * @param strAttr
     *         - код атрибута.
     * @param context
     *         - бизнес объект.
     */
    protected <V> V getAttributeValue(String strAttr, IHasObjectBOContext<IHasMetaInfo> context)
    {
        IHasMetaInfo object = context.getObject();
        // Callers in this hierarchy only test the result for null.
        return accessorHelper.getAttributeValueWithoutPermission(object, strAttr);
    }
}
