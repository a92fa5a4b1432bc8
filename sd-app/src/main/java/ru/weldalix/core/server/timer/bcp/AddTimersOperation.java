/*
 * For each timer-typed attribute of the object's metaclass that has a timer definition, registers
 * process relations so that the calculation for that attribute runs after changes to the
 * attributes it depends on. The dependencies are the time zone, state, metaclass and the removed
 * flag, plus the service time unless the metric is ASTRO, and the resolution time when the metric
 * is FLOAT. When the timer condition is a script, the attribute's operation is also added to the
 * process directly. Every relation is keyed by attribute codes, and the timer attribute's code is
 * the target of each one.
 */
package ru.weldalix.core.server.timer.bcp;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry.RelationOp;
import ru.weldalix.core.server.timer.TimerUtils;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.timer.definition.ScriptTimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.core.shared.timer.definition.TimerDefinition.TimeMetric;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Операция добавления операций расчета таймеров к свойству каждого таймерного аттрибута
 */
@Component
public class AddTimersOperation extends ObjectOperationBase<IHasMetaInfo>
{
    private static final Logger LOG = LoggerFactory.getLogger(AddTimersOperation.class);
    @Inject
    protected TimerUtils timerUtils;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<IHasMetaInfo>> ctx)
    throws OperationException
    {
        for (Attribute attribute : getObjectMetaClass(ctx).getAttributes())
        {
            String attrTypeCode = attribute.getType().getCode();
            // Only attributes whose type code is in the timer type set are handled; all others are
            // skipped.
            if (!Constants.TIMER_ATTRIBUTE_TYPES.contains(attrTypeCode)) continue;

            String attrCode = attribute.getCode();
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Adding timer operation " + attrCode);
            }

            TimerDefinition timerDefinition = timerUtils.getTimerDefinition(attribute);
            // Without a definition no relations are registered, which matches the calculation
            // itself, since it stops when the definition is missing.
            if (timerDefinition == null) continue;

            TimeMetric timeMetric = timerDefinition.getTimeMetric();
            // расчет таймера запускается после:
            // >> изменения часового пояса таймера
            ctx.getProcess().addRelation(timerDefinition.getTimeZoneAttribute(), RelationOp.runAfter, attrCode);

            // >> изменения статуса и типа объекта
            ctx.getProcess().addRelation("state", RelationOp.runAfter, attrCode);
            ctx.getProcess().addRelation("metaClass", RelationOp.runAfter, attrCode);

            // >> помечения объекта удаленным
            ctx.getProcess().addRelation("removed", RelationOp.runAfter, attrCode);

            // >> изменения класса обслуживания, если метрика не астрономическая
            if (!TimeMetric.ASTRO.equals(timeMetric))
                ctx.getProcess()
                        .addRelation(timerDefinition.getServiceTimeAttribute(), RelationOp.runAfter,
                                attrCode);

            // >> изменения времени решения, если метрика плавающая
            if (TimeMetric.FLOAT.equals(timeMetric))
                ctx.getProcess()
                        .addRelation(timerDefinition.getResolutionTimeAttribute(), RelationOp.runAfter,
                                attrCode);

            // если условие задано скриптом - добавляем операцию в процесс
            if (ScriptTimerCondition.class.isInstance(timerDefinition.getTimerCondition()))
                ctx.getProcess().addOperations(attrCode);
        }
    }
}
