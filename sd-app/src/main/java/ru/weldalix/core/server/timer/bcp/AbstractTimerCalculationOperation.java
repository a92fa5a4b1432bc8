/*
 * Recalculates the status of one timer attribute on the object being processed and records the
 * change in the change log. perform builds a TimerCalculationContext, fills in the old and new DTO
 * values through the injected TimerStatusChangeOperations, and asks a condition strategy for the
 * target status. It then checks the (current, new) pair against the permitted-transition list and
 * runs the action that statusChangeMap holds for that pair. Subclasses only supply the operations
 * and the map for one timer kind. Cases where nothing should happen raise a private checked
 * exception, which perform catches and logs at debug level. Disallowed transitions and strategy
 * failures propagate as OperationException.
 */
package ru.weldalix.core.server.timer.bcp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.common.AccessorWithRawValue;
import ru.weldalix.core.server.timer.AbstractBackTimerAccessor;
import ru.weldalix.core.server.timer.AbstractTimer;
import ru.weldalix.core.server.timer.BackTimer;
import ru.weldalix.core.server.timer.TimerUtils;
import ru.weldalix.core.server.timer.bcp.actions.TimerStatusChangeAction;
import ru.weldalix.core.server.timer.bcp.conditionstrategies.TimerConditionStrategySelector;
import ru.weldalix.core.server.timer.bcp.operations.TimerStatusChangeOperations;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.timer.AbstractTimerDto;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Описание операции расчета таймера
 */
public abstract class AbstractTimerCalculationOperation<T extends AbstractTimer, DT extends AbstractTimerDto>
extends ObjectOperationBase<IHasMetaInfo>
{
    /**
     * Исключение при создании контекста расчета таймера<br/>
     * Используется при ошибке при создании контекста
     */
    private static class TimerCalculationContextInitException extends Exception
    {
        public TimerCalculationContextInitException(String message)
        {
            super(message);
        }

        private static final long serialVersionUID = 6785736646752408751L;

    }

    public static final Logger LOG = LoggerFactory.getLogger(AbstractTimerCalculationOperation.class);
    @Inject
    protected ResolverUtils resolverUtils;
    @Inject
    private TimerConditionStrategySelector strategySelector;
    @Inject
    private TimerUtils timerUtils;
    /**
     * Supplied by the bean of the same name; a transition passes only when the (current, new) pair
     * built in doTimerStatusChange is contained in this list.
     */
    @Inject
    @Named("timerPermittedTransactions")
    private ArrayList<Pair<Status, Status>> permittedTransitions;

    /**
     * Timer-kind-specific helpers: they read old and new DTO values, check whether the timer may
     * start, create timers, detect changes and log them, and give the final status after an
     * action.
     */
    private final TimerStatusChangeOperations<T, DT> operations;
    /**
     * Keyed first by current status, then by new status; a missing entry at either level means no
     * action runs and the strategy's status is kept.
     */
    private final HashMap<Status, Map<Status, TimerStatusChangeAction<T, DT>>> statusChangeMap;

    /**
     * Конструктор
     */
    protected AbstractTimerCalculationOperation(TimerStatusChangeOperations<T, DT> operations,
            HashMap<Status, Map<Status, TimerStatusChangeAction<T, DT>>> statusChangeMap)
    {
        this.operations = operations;
        this.statusChangeMap = statusChangeMap;
    }

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<IHasMetaInfo>> ctx)
    throws OperationException
    {
        try
        {
            // [1] Создаем контекст
            TimerCalculationContext<T, DT> timerCalcContext = createContext(ctx);

            // Both values must be set before setNewStatus is called, because setNewStatus writes
            // the status into newTimer and would fail on a null newTimer.
            timerCalcContext.setOldTimer(operations.getOldAttributeValue(timerCalcContext, ctx.getContext()));
            timerCalcContext.setNewTimer(operations.getNewAttributeValue(timerCalcContext, ctx.getContext()));

            //[2] Вычисляем новый статус таймера
            Status newStatus = getNewStatus(ctx, timerCalcContext);
            // doTimerStatusChange reads the new status from the context for both the transition
            // check and the map lookup, so it has to be stored here first.
            timerCalcContext.setNewStatus(newStatus);

            // [3] Если td не заполнено, то таймер не стартуем
            if (Status.NOTSTARTED.equals(timerCalcContext.getCurrentStatus()) && Status.ACTIVE.equals(newStatus)
                    && !operations.isCanStart(timerCalcContext.getTimerDefinition(), ctx.getContext()))
                throw new TimerCalculationContextInitException(
                        "Timer won't start because definition attribute is not set");

            //[4] Меняем состояние таймера
            newStatus = doTimerStatusChange(ctx, timerCalcContext);

            // [5] Если backTimer, то вычисляем его новое значение
            if (timerCalcContext.getTimer() instanceof BackTimer)
            {
                // The status returned by the action is set on a clone, and the clone is converted
                // into the DTO that replaces newTimer, so the logged new value carries the
                // post-action status and deadline.
                BackTimer currentTimer = ((BackTimer)timerCalcContext.getTimer()).clone();
                currentTimer.setStatus(newStatus);

                // The raw-type cast below is needed because BackTimerDto is not known to be DT at
                // compile time.
                BackTimerDto backTimerDto = timerUtils.convertBackTimerToDto(currentTimer, ctx.getContext().getObject(),
                        timerCalcContext.getAttribute());
                ((TimerCalculationContext)timerCalcContext).setNewTimer(backTimerDto);
            }

            // [6] Устанавливаем новый статус
            timerCalcContext.setNewStatus(newStatus);

            // [7] Логируем изменение таймера
            if (operations.isChanged(timerCalcContext))
            {
                // The operation-specific log entry is written first, then the generic change-log
                // entry with the old and new DTOs.
                operations.logChange(timerCalcContext, ctx.getContext());
                ctx.getContext().getChangeLog().logChange(timerCalcContext.getAttribute(),
                        timerCalcContext.getOldTimer(),
                        timerCalcContext.getNewTimer(), true);
            }
        }
        catch (TimerCalculationContextInitException e)
        {
            // Reached for a missing timer, a STOPED or EXCEED timer, a missing definition, or a
            // start that is refused; the operation ends quietly without changing anything.
            LOG.debug(e.getMessage());
        }
    }

    /**
     * Resolves the attribute named by the operation id and its raw timer value, and refuses to
     * build a context when any check below fails.
     */
    private TimerCalculationContext<T, DT> createContext(AtomOperationContext<IHasObjectBOContext<IHasMetaInfo>> ctx)
            throws TimerCalculationContextInitException
    {
        // [1] Берется MetaClass объекта над которым выполняется операция.
        MetaClass objectMetaClass = getObjectMetaClass(ctx);

        // [2] По коду таймерного атрибута полученному из контекста операции получается Attribute.
        Attribute attribute = objectMetaClass.getAttribute(ctx.getId());

        // [3] По этому аттрибуту с помощью Accessor получается значение аттрибута которое содержит информацию о таймере.
        T timer = getTimer(ctx, attribute);

        // [4] Таймер отсутствует. Выполнение операции завершается.
        if (null == timer) throw new TimerCalculationContextInitException("Timer not initialized. Skip.");

        // [5] Если таймер в статусе «Остановлен», то выполнение операции завершается, так как таймер не будет изменен при любом запуске операции.
        Status currentStatus = timer.getStatus();

        if (Status.STOPED.equals(currentStatus))
            throw new TimerCalculationContextInitException("Timer is stoped. Do nothing.");

        // [6] Если таймер в статусе «Сработал», то выполнение операции завершается, так как таймер не будет изменен при любом запуске операции.
        if (Status.EXCEED.equals(currentStatus))
            throw new TimerCalculationContextInitException("Timer is exceed. Do nothing.");

        // [7] По аттрибуту вычисляется TimerDefinition. Если TimerDefinition не получен, то выполнение операции завершается.
        TimerDefinition timerDefinition = timerUtils.getTimerDefinition(attribute);
        if (timerDefinition == null) throw new TimerCalculationContextInitException("No timer definition. Do nothing.");

        return new TimerCalculationContext<T, DT>(attribute, timer, currentStatus, timerDefinition,
                getObjectMetaClass(ctx));
    }

    /**
     * Вычисление состояния таймера
     * 
     * @param ctx
     *            -
     * @param timerCalcContext
     *            -
     * @return -
     */
    @SuppressWarnings("deprecation")
    private Status doTimerStatusChange(AtomOperationContext<IHasObjectBOContext<IHasMetaInfo>> ctx,
            TimerCalculationContext<T, DT> timerCalcContext)
    {
        // [1] Проверка на допуск перехода
        if (!permittedTransitions.contains(
                Pair.create(timerCalcContext.getCurrentStatus(), timerCalcContext.getNewStatus())))
            throwBadTransition(timerCalcContext);

        // [2] Вызываем обработчик перехода
        Map<Status, TimerStatusChangeAction<T, DT>> actions = statusChangeMap.get(timerCalcContext.getCurrentStatus());
        // No handler is registered for the current status, so the strategy's status is returned as
        // is.
        if (actions == null) return timerCalcContext.getNewStatus();

        TimerStatusChangeAction<T, DT> statusAction = actions.get(timerCalcContext.getNewStatus());
        // No handler is registered for this pair, for example NOTSTARTED to NOTSTARTED for back
        // timers, so the strategy's status stands.
        if (statusAction == null) return timerCalcContext.getNewStatus();

        // The action may change the timer, so the final status is read back through operations and
        // can differ from the strategy's status.
        statusAction.execute(timerCalcContext, ctx.getContext(), operations);

        return operations.getNewStatus(timerCalcContext);
    }

    /**
     * Вычисление нового состояния
     * 
     * @param ctx
     *            -
     * @param timerCalcContext
     *            -
     * @return -
     */
    private Status getNewStatus(AtomOperationContext<IHasObjectBOContext<IHasMetaInfo>> ctx,
            TimerCalculationContext<T, DT> timerCalcContext)
    {
        // Any exception from choosing or running the strategy is wrapped with the attribute code
        // and definition title, so perform's catch does not swallow it.
        try
        {
            return strategySelector.getConditionStrategy(timerCalcContext.getTimerDefinition())
                    .getState(timerCalcContext, ctx.getContext());
        }
        catch (Exception e)
        {
            throw new OperationException("Timer '" + ctx.getId() + "' calculation error: timer definition = '"
                    + timerCalcContext.getTimerDefinition().getTitle()
                    + "; message = " + e.getMessage(), e);
        }
    }

    /**
     * Получение таймера (при создании нового таймернного атрибута)
     *
     * @param ctx
     *            -
     * @param attribute
     *            -
     * @return -
     */
    private T getTimer(AtomOperationContext<IHasObjectBOContext<IHasMetaInfo>> ctx, Attribute attribute)
    {
        // The attribute's accessor is cast to one that can read and write the raw timer object
        // rather than a converted value.
        AccessorWithRawValue<IHasMetaInfo, T> accessor = (AccessorWithRawValue<IHasMetaInfo, T>)accessorHelper
                .<IHasMetaInfo> getAccessor(attribute);
        T timer = accessor.getRawValue(ctx.getContext().getObject(), attribute);

        // A missing timer is created and stored only for a new object or after a case switch;
        // otherwise null is returned and createContext stops the operation.
        if (null == timer && (ctx.getContext().isNewObject() || isCaseChanged(ctx)))
        {
            timer = operations.createTimer();
            accessor.setRawValue(ctx.getContext().getObject(), attribute, timer);
        }

        return timer;
    }

    private boolean isCaseChanged(AtomOperationContext<IHasObjectBOContext<IHasMetaInfo>> ctx)
    {
        // Only the presence of this property key is checked, not its value.
        return ctx.hasProperty("*isCaseSwitched");
    }

    private void throwBadTransition(TimerCalculationContext<T, DT> timerCalcContext)
    {
        // The timer has not been touched by an action yet, so its status here equals the context's
        // current status.
        throw new OperationException("Timer can't switch " + timerCalcContext.getTimer().getStatus() + " to "
                + timerCalcContext.getNewStatus());
    }

    /**
     * Перевод BackTimer в BackTimerDto для записи в лог
     * 
     * @param rawValue
     * @param object
     * @param attr
     * @return BackTimerDto или null
     */
    private BackTimerDto convertBackTimerToDto(BackTimer rawValue, Object object, Attribute attr)
    {
        if (null == rawValue) return null;

        Status status = rawValue.getStatus();
        Long deadLine = rawValue.getDeadLineTime();
        Date deadLineTime = null;
        if (null != deadLine)
        {
            // An active timer whose deadline is already past is reported as EXCEED; for example, a
            // deadline of 1000 ms checked at 2000 ms gives EXCEED, and the deadline is then
            // extracted for that status.
            if (Status.ACTIVE.equals(status) && deadLine < System.currentTimeMillis())
                status = Status.EXCEED;

            deadLineTime = AbstractBackTimerAccessor.extractDeadLine(rawValue, status);
        }
        else if (Status.PAUSED == status)
        {// срок приостановленного таймера рассчитывается как для активного
            // With no stored deadline, a paused timer gets one computed as if it were active,
            // counted from the current moment.
            deadLineTime = new Date(timerUtils.getDeadLine(object, attr, rawValue, Status.ACTIVE,
                    new Date()).longValue());
        }
        // The allowance uses the possibly adjusted status, so an overdue active timer is measured
        // as EXCEED.
        Long allowance = timerUtils.getAllowance(object, attr, rawValue, status);
        return new BackTimerDto(status, deadLineTime, allowance);
    }
}
